package com.intellij.docker.database

/**
 * Each field is null when no matching environment variable was found.
 */
interface DockerDatabaseCredentials {
  /** Database username */
  val username: String?

  /** Database password */
  val password: String?

  /** Database name */
  val database: String?

  /** MongoDB Auth Source (`admin`, user's DB, etc.) */
  val authSource: String?
}
