/*
 * Lists the backends stored on a Docker server's devcontainer shared volume as checkboxes and
 * deletes the checked ones. createComponent must be called first: it starts init, which shows a
 * connecting status and then, in a coroutine tied to this section's lifetime, runs a script on the
 * volume through a helper image. init parses the output into a map from directory to BackendInfo
 * and swaps the wrapper's content for one checkbox per entry or a status message. The checkboxes
 * record directory names in mySelectedBackends, which deleteSelected passes to rm -rf on the same
 * volume.
 */
package com.intellij.clouds.docker.gateway.ui

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.utils.HelperImage
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.devcontainers.DevcontainersSharedVolume
import com.intellij.docker.agent.util.performCommandOnVolume
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.agent.withAgent
import com.intellij.docker.connection.getSshId
import com.intellij.docker.createAgent
import com.intellij.docker.ui.utils.setContent
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.text.nullize
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.serialization.json.Json
import javax.swing.JComponent

internal class BackendsSection(parentLifetime: Lifetime, val dockerServer: RemoteServer<DockerCloudConfiguration>) : Disposable {
  /**
   * Nested lifetime, so the loading coroutine is cancelled on dispose or when the parent lifetime
   * ends.
   */
  private val myLifetime = parentLifetime.createNested()
  private val myWrapper = BorderLayoutPanel()
  /**
   * Directory names of checked backends, in insertion order and without duplicates; they become rm
   * arguments in deleteSelected.
   */
  private val mySelectedBackends = LinkedHashSet<String>()

  fun createComponent(): JComponent {
    // Each call starts a fresh load, and the wrapper shows a status until it finishes.
    init()
    return panel {
      collapsibleGroup(dockerServer.name) {
        row {
          cell(myWrapper).align(Align.FILL)
        }
      }.expanded = true
    }
  }

  suspend fun deleteSelected() {
    // Returns before creating an agent when nothing is checked.
    if (mySelectedBackends.isEmpty()) return

    val agent = dockerServer.configuration.createAgent()
    withAgent(agent) { agent ->
      val sharedVolume = DevcontainersSharedVolume.getSharedVolume(agent) ?: return@withAgent

      if (mySelectedBackends.isEmpty()) {
        return@withAgent
      }

      // Each selected directory name becomes a separate rm -rf argument run against the shared
      // volume; if no volume is found, nothing is deleted and nothing is logged.
      val commandResult = agent.performCommandOnVolume(
        HelperImage.ExecuteCommandOnVolume.tag,
        sharedVolume,
        "rm",
        "-rf",
        *mySelectedBackends.toTypedArray()
      )

      // A failed removal is only logged; the selection and the displayed list stay unchanged.
      if (commandResult.exitCode != 0) {
        logger.warn(
          """
          Cannot remove backends.
        
          ssh: ${dockerServer.getSshId() != null}
          exit code: ${commandResult.exitCode}
          error: ${commandResult.stdErr.joinToString("\n")}
        """.trimIndent()
        )
      }
    }
  }

  override fun dispose() {
    myLifetime.terminate()
  }

  fun setStatus(statusText: String) {
    setContent(myWrapper, panel {
      row {
        comment(statusText).align(Align.CENTER)
      }
    })
  }

  private fun init() {
    setStatus(DockerGatewayBundle.message("DockerGateway.connecting"))
    myLifetime.launch {
      // Any exception from connecting, the script or JSON decoding ends in onFailure and is shown
      // as the status text.
      safeCatching {
        val agent = dockerServer.configuration.createAgent()
        withAgent(agent) { agent ->
          val sharedVolume = DevcontainersSharedVolume.getSharedVolume(agent)

          // A missing volume and an output with no parsed backends both lead to the same
          // empty-state message.
          val backendsInfo = if (sharedVolume == null) {
            null
          }
          else {
            val commandResult = agent.performCommandOnVolume(HelperImage.ExecuteCommandOnVolume.tag, sharedVolume, "sh", "-c", SCRIPT)
            if (commandResult.exitCode != 0) {
              logger.warn(
                """
              Cannot get backends.
              
              ssh: ${dockerServer.getSshId() != null}
              exit code: ${commandResult.exitCode}
              error: ${commandResult.stdErr.joinToString("\n")}
            """.trimIndent()
              )
              // Joining stderr with <br> keeps its lines separate when the message is shown as the
              // status comment.
              error(commandResult.stdErr.joinToString("<br>"))
            }

            backendsInfoFromOutput(commandResult.stdOut.joinToString("\n"))
              .ifEmpty { null }
          }

          if (backendsInfo == null) {
            setStatus(DockerGatewayBundle.message("ManageDevcontainerBackendsDialog.empty.state"))
          }
          else {
            val content = panel {
              backendsInfo.forEach { (directory, backend) ->
                row {
                  // For launches linux/amd64 and linux/arm64 this gives "(linux/amd64)
                  // (linux/arm64)".
                  val launchString = backend.launch.joinToString(" ") { launch -> "(${launch.os}/${launch.arch})" }
                  val text = "${backend.name} ${backend.version} (${backend.buildNumber}) ${launchString}"
                  // The checkbox state is keyed by directory, not by the displayed text, so
                  // backends with equal labels stay distinct.
                  checkBox(text)
                    .bindSelected(
                      getter = { mySelectedBackends.contains(directory) },
                      setter = { isSelected ->
                        if (isSelected) {
                          mySelectedBackends.add(directory)
                        } else {
                          mySelectedBackends.remove(directory)
                        }
                      }
                    )
                }
              }
            }
            setContent(myWrapper, content)
          }
        }
      }.onFailure { e ->
        setStatus(e.message ?: e.cause?.message ?: "Unknown error")
      }
    }
  }

  companion object {
    private val logger = Logger.getInstance(BackendsSection::class.java)
    /**
     * Lets the decoded JSON carry fields that BackendInfo does not declare.
     */
    private val json = Json {
      ignoreUnknownKeys = true
    }

    // Each block of the output holds a directory name and the backend info JSON, separated by markers
    fun backendsInfoFromOutput(output: String): Map<String, BackendInfo> {
      // For "a%DIRECTORY_NAME_END_MARKER%{…}%BACKEND_INFO_END_MARKER%\n", splitting gives the
      // block and "\n"; the blank one is dropped, and the block yields name "a" with JSON "{…}".
      // If a name repeats, associate keeps the last block.
      val directoryNameToJson = output.split("%BACKEND_INFO_END_MARKER%")
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .associate {
          val (name, json) = it.split("%DIRECTORY_NAME_END_MARKER%").asPairOrError()
          name to json
        }
      // Blocks with blank or whitespace-only JSON are dropped before decoding; malformed JSON
      // throws.
      return directoryNameToJson
        .filter { (_, json) -> json.nullize(true) != null }
        .mapValues { (_, info) -> json.decodeFromString(BackendInfo.serializer(), info) }
    }
  }
}
