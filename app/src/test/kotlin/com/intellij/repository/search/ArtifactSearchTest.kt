/*
 * Runs the cached artifact-search client against a local search server built over a temporary
 * Maven-layout repository. Each test first calls start to lay out the artifacts and launch the
 * server, then queries groups, artifacts and versions through the caching client. stop cancels the
 * coroutine scope, disposes every gRPC client created and closes the server. The server's request
 * counter shows whether an answer came from the cache.
 */
package com.intellij.repository.search

import com.intellij.host.artifactsearch.StandInArtifactSearchServer
import com.intellij.repository.search.ultimate.impl.CachedGrpcArtifactSearchClient
import com.intellij.repository.search.ultimate.impl.GrpcArtifactSearchClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class ArtifactSearchTest {
  @TempDir lateinit var repository: Path
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private lateinit var server: StandInArtifactSearchServer
  private val grpcClients = ArrayList<GrpcArtifactSearchClient>()

  /**
   * Each "group:artifact:version" coordinate becomes
   * group/path/artifact/version/artifact-version.pom, e.g. org.example:lib:1.2 →
   * org/example/lib/1.2/lib-1.2.pom; the server starts only after all files exist.
   */
  private fun start(vararg coordinates: String) {
    for (coordinate in coordinates) {
      val (group, artifact, version) = coordinate.split(':')
      val folder = repository.resolve(group.replace('.', '/')).resolve(artifact).resolve(version)
      Files.createDirectories(folder)
      Files.writeString(folder.resolve("$artifact-$version.pom"), "<project/>")
    }
    server = StandInArtifactSearchServer(repository)
  }

  @AfterEach fun stop() {
    scope.cancel()
    grpcClients.forEach { it.dispose() }
    server.close()
  }

  @Test fun `finds an artifact by group prefix and its versions through the setting, and caches the answers`() = runBlocking {
    start("org.example:lib:1.2", "org.example:lib:1.10", "org.example:lib:2.0", "org.other:tool:1.0")
    // The test reaches the server through this setting, because the client below is given no
    // address.
    System.setProperty("dependency.completion.service.address", server.address)
    val client = CachedGrpcArtifactSearchClient(GrpcArtifactSearchClient().also { grpcClients += it }, scope, { 60_000 }, { 0 })
    withTimeout(10_000) {
      assertEquals(listOf("lib"), client.getArtifacts("org.exa", ""))
      // Versions come newest first, compared by numeric parts: 1.10 sorts above 1.2.
      assertEquals(listOf("2.0", "1.10", "1.2"), client.getVersions("org.example", "lib", ""))
      assertEquals(listOf("1.10", "1.2"), client.getVersions("org.example", "lib", "1."))
      // An unchanged count after repeating the first query shows that the second answer came from
      // the cache.
      val answered = server.indexRequests.get()
      assertEquals(listOf("2.0", "1.10", "1.2"), client.getVersions("org.example", "lib", ""))
      assertEquals(answered, server.indexRequests.get())
    }
  }

  @Test fun `the latest ticket wins over an older pending request`() = runBlocking {
    start("org.example:lib:1.0")
    val client = CachedGrpcArtifactSearchClient(GrpcArtifactSearchClient(server.address).also { grpcClients += it }, scope, { 60_000 }, { 1_000 })
    withTimeout(10_000) {
      assertEquals(listOf("org.example"), client.getGroups("org", ""))
      val older = async { client.getArtifacts("org", "") }
      // With the last argument at 1_000, the first request is still pending when the newer one
      // arrives 50 ms later, so it is superseded and answers an empty list.
      delay(50)
      val newer = async { client.getVersions("org.example", "lib", "") }
      assertEquals(emptyList<String>(), older.await())
      assertEquals(listOf("1.0"), newer.await())
      // the superseded answer is not cached
      assertEquals(listOf("lib"), client.getArtifacts("org", ""))
    }
  }
}
