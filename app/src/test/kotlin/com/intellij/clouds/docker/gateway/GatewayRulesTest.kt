/*
 * Checks two engine-free parts of the dev container UI using only in-memory inputs. The first part
 * is the output of displayCompletableOperation, captured by a TtySink that appends every printed
 * line to a list. The second part is the chain of required-plugin helpers: a JSON string goes to
 * extractRequiredPluginIds, and the resulting ids then go through computeMissingPlugins,
 * computeOutdatedPlugins, partitionMissingPlugins and pluginDisplayNames. Hand-built lambdas and
 * maps stand for the installed, target and marketplace state.
 */
package com.intellij.clouds.docker.gateway

import com.intellij.clouds.docker.gateway.ui.MarketplaceLookupResult
import com.intellij.clouds.docker.gateway.ui.MarketplacePluginInfo
import com.intellij.clouds.docker.gateway.ui.RequiredPluginsExtraction
import com.intellij.clouds.docker.gateway.ui.computeMissingPlugins
import com.intellij.clouds.docker.gateway.ui.computeOutdatedPlugins
import com.intellij.clouds.docker.gateway.ui.extractRequiredPluginIds
import com.intellij.clouds.docker.gateway.ui.partitionMissingPlugins
import com.intellij.clouds.docker.gateway.ui.pluginDisplayNames
import com.intellij.clouds.docker.gateway.utils.displayCompletableOperation
import com.intellij.docker.agent.progress.TtySink
import com.intellij.openapi.extensions.PluginId
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The rules of the dev container UI that need no engine: the TTY progress lines and the required plugins. */
class GatewayRulesTest {
  /**
   * The sequence the operation prints to erase a finished line. The expected list below shows it
   * once after each nested line and once more before the header is printed again.
   */
  private val clear = "\u001b[1A\u001b[2K\u001b[1A"

  @Test
  fun `a completable operation erases each nested line when it is done and ends with its header marked done, or keeps its lines on failure`() {
    val lines = mutableListOf<String>()
    // Records every printed line in order, so the whole output can be compared as one list.
    val sink = object : TtySink {
      override fun ttyPrintln(text: String) {
        lines += text
      }
    }
    sink.displayCompletableOperation("Uploading") {
      withNestedOperation("a.jar") {}
      withNestedOperation("b.jar") {}
    }
    val header = TtySink.Colors.BLUE.applyTo("Uploading")
    // Traced: header, a.jar line, its erase, b.jar line, its erase, one more erase for the header,
    // then the header again followed by a green done.
    assertEquals(listOf(header, "  → a.jar", clear, "  → b.jar", clear, clear, "$header ${TtySink.Colors.GREEN.applyTo("done")}"), lines)
    // Cleared so the failure case's assertion sees only its own output.
    lines.clear()
    // error throws IllegalStateException, which reaches the caller.
    assertThrows<IllegalStateException> { sink.displayCompletableOperation("Uploading") { withNestedOperation("c.jar") { error("no space") } } }
    // On failure there is no erase and no done line; the header and the failed nested line stay as
    // they were printed.
    assertEquals(listOf(header, "  → c.jar"), lines)
  }

  @Test
  fun `required plugins are read without versions, compared by version, and split by what the marketplace found`() {
    // The JSON holds a comment, a versioned and an unversioned entry for the same plugin, and a
    // blank entry.
    val json = """{"image": "x", // a comment
      "customizations": {"jetbrains": {"plugins": ["org.rust@1.2", "org.rust", " ", "com.go"]}}}"""
    val rust = PluginId.getId("org.rust")
    val go = PluginId.getId("com.go")
    // The @1.2 suffix is cut off, so both rust entries give one id and the blank entry gives none,
    // which leaves two ids.
    assertEquals(RequiredPluginsExtraction.Extracted(setOf(rust, go)), extractRequiredPluginIds(json))
    // A file with no customizations still succeeds and yields no ids; only broken JSON yields
    // ParseFailed.
    assertEquals(RequiredPluginsExtraction.Extracted(emptySet()), extractRequiredPluginIds("""{"image": "x"}"""))
    assertEquals(RequiredPluginsExtraction.ParseFailed, extractRequiredPluginIds("""{"image": """))
    // The lambda tells whether an id is installed. Only go answers false, so only go is missing.
    assertEquals(setOf(go), computeMissingPlugins(setOf(rust, go)) { it == rust })
    val installed = mapOf(rust to "1.2", go to "2.0")
    val target = mapOf(rust to "1.10", go to "")
    // Versions are compared as versions, not as text: 1.2 is below 1.10, so rust is outdated. Go's
    // empty target version does not make it outdated.
    assertEquals(setOf(rust), computeOutdatedPlugins(setOf(rust, go), installed::get, target::get))
    val found = MarketplaceLookupResult.Resolved(mapOf(rust to MarketplacePluginInfo("Rust")))
    // Ids that the marketplace resolved are downloadable; go, which is absent from the map, is
    // unavailable.
    val partition = partitionMissingPlugins(setOf(rust, go), found)
    assertEquals(setOf(rust) to setOf(go), partition.downloadable to partition.unavailable)
    // A failed lookup marks nothing as unavailable, so every missing id stays downloadable.
    val failed = partitionMissingPlugins(setOf(rust, go), MarketplaceLookupResult.LookupFailed)
    assertEquals(setOf(rust, go) to emptySet<PluginId>(), failed.downloadable to failed.unavailable)
    // Rust gets its marketplace name; go has no entry in either map and falls back to its id.
    assertEquals("Rust, com.go", pluginDisplayNames(setOf(rust, go), found.byId, emptyMap()))
  }
}
