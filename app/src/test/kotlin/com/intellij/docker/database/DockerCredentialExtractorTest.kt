/*
 * Checks which user, password, database and auth source DockerCredentialExtractor picks from
 * container environment variables, for a PostgreSQL type that builds its URL from host and port.
 */
package com.intellij.docker.database

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class DockerCredentialExtractorTest {
  private val postgres = DockerDatabaseType("org.postgresql.Driver", "postgresql") { host, port -> "jdbc:postgresql://$host:$port/" }

  @Test
  fun `a database's credentials are the containers' variables of the highest priority, matched ignoring case`() {
    // postgres_user wins over USER despite its case, the empty password is kept, and POSTGRES_DB
    // gives shop rather than the blank DB_NAME.
    val found = DockerCredentialExtractor.findCredentials(
      mapOf("USER" to "root", "postgres_user" to "app", "POSTGRES_PASSWORD" to "", "DB_NAME" to " ", "POSTGRES_DB" to "shop"), postgres)!!
    assertEquals(listOf("app", "", "shop", null), listOf(found.username, found.password, found.database, found.authSource))
    assertEquals("admin", DockerCredentialExtractor.findCredentials(mapOf("MONGO_INITDB_ROOT_USERNAME" to "m"), postgres)!!.authSource)
    assertNull(DockerCredentialExtractor.findCredentials(mapOf("PATH" to "/bin"), postgres))
  }
}
