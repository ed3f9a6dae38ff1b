/*
 * Feeds a two-toolchain Docker CLI feed for the current host into the version picker and reads
 * back what its dialog shows. A test dialog handler walks the dialog's components, records the
 * listed versions, the preselected toolchain and the install folder text, then closes it with OK.
 * The selection runs in a coroutine while the test waits on a future the handler completes.
 */
package com.intellij.clouds.docker.frontend

import com.intellij.codeWithMe.ClientId
import com.intellij.docker.DockerCliDownloadSelection
import com.intellij.docker.DockerCliFeed
import com.intellij.docker.DockerCliToolchain
import com.intellij.docker.splitApi.DockerCliDownloadVersion
import com.intellij.host.Launcher
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TestDialogManager
import java.awt.Component
import java.awt.Container
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.swing.JTextField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** The Docker CLI version picker that a download request from the backend opens on the frontend. */
@Timeout(30)
class DockerCliDownloadDialogTest {
  @AfterEach
  fun clear() = TestDialogManager.setTestDialogHandler(null)

  private fun components(c: Component): Sequence<Component> =
    sequenceOf(c) + ((c as? Container)?.components?.asSequence()?.flatMap(::components) ?: emptySequence())

  /**
   * Builds one feed toolchain entry whose single platform is the given os and arch, with fixed
   * buildx and compose versions.
   */
  private fun toolchain(id: String, docker: String, default: Boolean, os: String, arch: String) = """
    {"id": "$id", "enabled": true, "default": $default, "dockerVersion": "$docker", "buildxVersion": "0.17.1", "composeVersion": "2.29.7",
     "platforms": [{"os": "$os", "arch": "$arch",
       "docker": {"url": "https://download.docker.com/linux/static/stable/docker-$docker.tgz", "sha256": "${"0".repeat(64)}",
                  "executableName": "docker", "archiveEntry": "docker/docker"},
       "buildx": {"url": "https://github.com/docker/buildx/releases/download/v0.17.1/buildx-v0.17.1", "sha256": "${"1".repeat(64)}",
                  "executableName": "docker-buildx"},
       "compose": {"url": "https://github.com/docker/compose/releases/download/v2.29.7/docker-compose-2.29.7", "sha256": "${"2".repeat(64)}",
                   "executableName": "docker-compose"}}]}"""

  @Test
  fun `a download request opens the picker with the feed's versions, the default chosen and its install folder`() {
    Launcher.load()
    // Both toolchains are built for this host, so the feed parse keeps both.
    val (os, arch) = DockerCliToolchain.currentHost()!!
    val feed = """{"schemaVersion": 1, "toolchains": [${toolchain("2024.2", "26.1.4", false, os.feedName, arch.feedName)},
      ${toolchain("2024.3", "27.3.1", true, os.feedName, arch.feedName)}]}"""
    val options = DockerCliFeed.parse(feed.toByteArray(), os, arch)
    val shown = CompletableFuture<List<String>>()
    TestDialogManager.setTestDialogHandler { dialog ->
      val all = components(dialog.contentPane).toList()
      // The dialog is expected to hold exactly one combo box and one text field; `single` fails
      // otherwise.
      @Suppress("UNCHECKED_CAST") val version = all.filterIsInstance<ComboBox<*>>().single() as ComboBox<DockerCliDownloadVersion>
      val location = all.filterIsInstance<JTextField>().single()
      // The list is the listed Docker versions, then the selected toolchain's id, then the folder
      // text.
      shown.complete((0 until version.itemCount).map { version.getItemAt(it).dockerVersion } + version.item.toolchainId + location.text)
      dialog.close(DialogWrapper.OK_EXIT_CODE)
    }
    val scope = CoroutineScope(Dispatchers.Default)
    scope.launch { DockerCliDownloadSelection().select(ClientId.current, null, options) }
    val installDir = DockerCliToolchain.installDir(options.defaultVersion).toString()
    // 2024.3 is the toolchain marked default in the feed, so it must be preselected and its
    // install folder shown; the wait is capped at 20 seconds.
    assertEquals(options.versions.map { it.dockerVersion } + "2024.3" + installDir, shown.get(20, TimeUnit.SECONDS))
    // Ends the selection coroutine once the dialog has been checked.
    scope.cancel()
  }
}
