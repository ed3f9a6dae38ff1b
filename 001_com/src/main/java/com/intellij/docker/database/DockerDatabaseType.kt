package com.intellij.docker.database

/**
 * Describes the database type in terms of its JDBC connection from the IDEA Database tool.
 *
 * @param driverName JDBC driver name.
 * @param urlTemplate JDBC URL template built from the host and the port.
 */
data class DockerDatabaseType(
  val driverName: String,
  val driverId: String,
  val authMetadata: DbAuthMetadata = DbAuthMetadata(),
  val urlTemplate: (host: String, port: Int) -> String,
)
