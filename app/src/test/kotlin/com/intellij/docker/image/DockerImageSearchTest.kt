/*
 * Tests image completion drawn from the Hub served by StandInDockerHub, from a local engine
 * reached through the `docker` program, and the page links built for image references. The hub is
 * created with each test instance, its URL is set in DOCKER_HUB_URL_PROPERTY before each test, and
 * `stop` clears the property before closing the hub. The merge test switches the CLI's current
 * context to the engine and restores the default context in `finally`, so later runs of `docker`
 * are not left pointing at a closed engine.
 */
package com.intellij.docker.image

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrefixMatcher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.docker.agent.image.search.DOCKER_HUB_URL_PROPERTY
import com.intellij.docker.agent.image.search.DockerSearch
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.hub.HubRepository
import com.intellij.host.hub.StandInDockerHub
import com.intellij.openapi.paths.WebReference
import com.intellij.psi.PsiElement
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** Image completion from Docker Hub (its stand-in on a loopback port) and from the local engine (the stand-in engine, through the `docker` program). */
@Timeout(60)
class DockerImageSearchTest {
  /**
   * JUnit creates a new instance for each test, so each test gets its own hub with these three
   * repositories and their tags.
   */
  private val hub = StandInDockerHub(listOf(
    HubRepository("library/nginx", "web server", listOf("1.25", "latest")),
    HubRepository("jetbrains/qodana", "code quality", listOf("2024.3")),
    HubRepository("jetbrains/teamcity-server", "CI server", listOf("latest")),
  ))

  @BeforeEach
  fun pointAtHub() {
    System.setProperty(DOCKER_HUB_URL_PROPERTY, hub.url)
  }

  @AfterEach
  fun stop() {
    System.clearProperty(DOCKER_HUB_URL_PROPERTY)
    hub.close()
  }

  /**
   * Runs the suspending search to completion and keeps only the lookup texts.
   */
  private fun DockerSearch.complete(prefix: String) = runBlocking { searchForCompletions(prefix) }.map { it.lookupText }

  @Test
  fun `Hub completion lists official images, a namespace's images and an image's tags`() {
    val search = DockerSearch()
    // redis is not one of the hub's repositories, so it can only come from the bundled list.
    assertTrue("nginx" in search.complete("") && "redis" in search.complete(""), "the bundled official images")
    assertTrue("busybox" in search.complete("b") && "nginx" !in search.complete("b"), "one letter filters the bundled list")
    assertEquals(listOf("nginx"), search.complete("ng"))
    // Both images of the namespace come back, even though only one starts with "q".
    assertEquals(listOf("jetbrains/qodana", "jetbrains/teamcity-server"), search.complete("jetbrains/q"))
    // A trailing colon asks for the image's tags, each prefixed with the image name.
    assertEquals(listOf("nginx:1.25", "nginx:latest"), search.complete("nginx:"))
    assertEquals(listOf("jetbrains/qodana:2024.3"), search.complete("jetbrains/qodana:2"))
    assertTrue(search.isOfficialLibraryImage("nginx"))
    // Only an image without a namespace counts as an official library image.
    assertFalse(search.isOfficialLibraryImage("jetbrains/qodana"))
  }

  @Test
  fun `completion merges the Hub's images with the local engine's`() {
    val engine = StandInDockerEngine().start()
    val docker = DockerCliExecutor("docker", mapOf("DOCKER_HOST" to engine.url))
    val context = "stand-in-" + engine.url.substringAfterLast(':')
    try {
      Launcher.load()
      runBlocking {
        // Pulls an image the hub does not have, so the local engine contributes a third match.
        docker.run("pull", "jetbrains/local-tool:1.0") { }
        // `docker` run with no DOCKER_HOST, as the local provider runs it, goes to the current context of DOCKER_CONFIG (the build's folder)
        docker.run("context", "create", context, "--docker", "host=${engine.url}") { }
        docker.run("context", "use", context) { }
      }
      val found = mutableListOf<String>()
      // The anonymous result set records every lookup string the contributor adds for the
      // "jetbrains/" prefix.
      DockerImageCompletionContributor.fillCompletionVariants(object : CompletionResultSet(PrefixMatcher("jetbrains/")) {
        override fun addElement(element: LookupElement) {
          found += element.lookupString
        }
      })
      // Exactly three: the hub's two images plus the local one, which is matched by its suffix
      // only.
      assertEquals(3, found.size, found.toString())
      assertTrue(found.containsAll(listOf("jetbrains/qodana", "jetbrains/teamcity-server")) && found.any { it.endsWith("jetbrains/local-tool") }, found.toString())
    }
    finally {
      // The default context is restored and the created one force-removed even when the assertions
      // fail.
      runBlocking {
        docker.run("context", "use", "default") { }
        docker.run("context", "rm", "-f", context) { }
      }
      engine.close()
    }
  }

  @Test
  fun `an image reference leads to the image's page`() {
    // The proxy's handler returns null for every call; the element only has to be passed to the
    // reference.
    val element = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiElement::class.java)) { _, _, _ -> null } as PsiElement
    fun url(tag: String) = (DockerImagePsiReference.createDockerImagePsiReference(element, tag) as WebReference).url
    // An official image links to the Hub's library page with the tag dropped, a namespaced image
    // to its repository page, and a name with another registry host to a page on that host.
    assertEquals("https://registry.hub.docker.com/_/nginx", url("nginx:1.25"))
    assertEquals("https://registry.hub.docker.com/r/jetbrains/qodana", url("jetbrains/qodana"))
    assertEquals("https://ghcr.io/org/app", url("ghcr.io/org/app:1"))
  }
}
