/*
 * Merges the environment variables of all containers in a compose service into one map, then picks
 * credentials from it using the priority-ordered name lists in the database type's DbAuthMetadata.
 * Each field is taken from the first listed name present, and null is returned when nothing
 * matches.
 */
package com.intellij.docker.database

import com.intellij.docker.agent.util.getEnvVars
import com.intellij.docker.runtimes.ComposeServiceRuntime

object DockerCredentialExtractor {
  fun extractCredentials(runtime: ComposeServiceRuntime, dbType: DockerDatabaseType): DockerDatabaseCredentials? {
    val env = runtime.containers
      .asSequence()
      .flatMap { app -> app.agentContainer.info?.getEnvVars()?.asSequence() ?: emptySequence() }
      .associate { it.name to it.value }
    return findCredentials(env, dbType)
  }

  internal fun findCredentials(envByName: Map<String, String>, dbType: DockerDatabaseType): DockerDatabaseCredentials? {
    if (envByName.isEmpty()) return null

    val usernameEnv = envByName.findEnv(dbType.authMetadata.userNameEnvNames)
    val pass = envByName.findEnv(dbType.authMetadata.passwordEnvNames)?.value
    // Only the database lookup skips blank values, so an empty DB_NAME falls through to
    // POSTGRES_DB, while an empty username or password is kept.
    val db = envByName.findEnv(dbType.authMetadata.databaseNameEnvNames, skipEmptyValues = true)?.value

    if (usernameEnv == null && pass == null && db == null) return null

    return object : DockerDatabaseCredentials {
      override val username: String? = usernameEnv?.value
      override val password: String? = pass
      override val database: String? = db
      /**
       * The auth source depends on which name supplied the username: MONGO_INITDB_ROOT_USERNAME
       * gives "admin", and any other name gives null.
       */
      override val authSource: String? = usernameEnv?.name?.let { dbType.authMetadata.authSourceByUserNameEnvName[it] }
    }
  }

  /** Returns the first of [names] whose variable (matched ignoring case) has a suitable value. */
  private fun Map<String, String>.findEnv(names: List<String>, skipEmptyValues: Boolean = false): FoundEnv? {
    for (name in names) {
      val value = this.entries.find { it.key.equals(name, ignoreCase = true) }
        ?.value
        ?.takeIf { !skipEmptyValues || !it.isBlank() }

      if (value != null) return FoundEnv(name, value)
    }
    return null
  }

  private class FoundEnv(val name: String, val value: String)
}
