package com.intellij.docker.database

/**
 * Contains information about where to search for database connection parameters in the container's environment variables.
 *
 *  * [userNameEnvNames] - list of environment variable names containing the username (in priority order)
 *  * [passwordEnvNames] - list of environment variable names containing the password
 *  * [databaseNameEnvNames] - list of environment variable names containing the database name (optional)
 *  * [authSourceByUserNameEnvName] - mapping of Mongo username environment variable names to the auth source
 *
 * Each list of [userNameEnvNames], [passwordEnvNames] and [databaseNameEnvNames] is a list in which
 * names of environment names are placed **in order of priority** (from higher priority to lowest priority).
 */
data class DbAuthMetadata(
  val userNameEnvNames: List<String> = listOf(
    /* Generic conventions */
    "DB_USERNAME", "DB_USER", "DATABASE_USERNAME", "DATABASE_USER",
    /* PostgreSQL Docker image */
    "POSTGRES_USER",
    /* MySQL Docker image */
    "MYSQL_USER",
    /* MongoDB Docker image */
    "MONGO_INITDB_ROOT_USERNAME",
    /* Redis Docker image */
    "REDIS_USERNAME",
    /* Generic conventions (lowest priority) */
    "USERNAME", "USER",
  ),
  val passwordEnvNames: List<String> = listOf(
    /* Generic conventions */
    "DB_PASSWORD", "DB_PASS", "DATABASE_PASSWORD", "DATABASE_PASS",
    /* PostgreSQL Docker image */
    "POSTGRES_PASSWORD",
    /* MySQL Docker image */
    "MYSQL_PASSWORD", "MYSQL_ROOT_PASSWORD",
    /* MongoDB Docker image */
    "MONGO_INITDB_ROOT_PASSWORD",
    /* Redis Docker image */
    "REDIS_PASSWORD",
    /* Generic conventions (lowest priority) */
    "PASSWORD", "PASS",
  ),
  val databaseNameEnvNames: List<String> = listOf(
    /* Generic conventions */
    "DB_NAME", "DB_DATABASE", "DATABASE_NAME", "DATABASE",
    /* PostgreSQL Docker image */
    "POSTGRES_DB",
    /* MySQL and MariaDB Docker image */
    "MYSQL_DATABASE", "MARIADB_DATABASE",
    /* MongoDB Docker image */
    "MONGO_INITDB_DATABASE",
  ),
  val authSourceByUserNameEnvName: Map<String, String> = mapOf(
    "MONGO_INITDB_ROOT_USERNAME" to "admin",
  ),
)
