/*
 * Hides a project's local IDE window while a devcontainer thin client is connected, and brings it
 * back when the client closes. On macOS it also grays the taskbar icon for that time. The
 * companion finds the project by matching the devcontainer model file against each open project's
 * base path. The model file comes from the local build sources or, failing that, from a JSON
 * container label. The presence and close events are subscribed for the eternal lifetime, so the
 * listeners are never removed.
 */
package com.intellij.clouds.docker.gateway.ui

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.SystemInfoRt
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.WindowManager
import com.intellij.util.ui.ImageUtil
import com.jetbrains.gateway.thinClientLink.ThinClientHandle
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Container
import java.awt.Image
import java.awt.Taskbar
import java.awt.image.BufferedImage
import java.net.URI
import java.nio.file.Path
import org.jetbrains.concurrency.runAsync

@Service(Service.Level.PROJECT)
class DevcontainerMainIdeWindowManager(val project: Project) {
  companion object {
    fun isEnabled(): Boolean = Registry.`is`("devcontainers.hide.project.window.on.client.start")
    fun getInstance(project: Project): DevcontainerMainIdeWindowManager = project.getService(DevcontainerMainIdeWindowManager::class.java)

    /**
     * Returns null if no model file is found or no open project contains it, and the first
     * matching project wins. For example, base path /home/u/app matches
     * /home/u/app/.devcontainer/devcontainer.json.
     */
    fun getInstance(context: DevcontainerDeployContext): DevcontainerMainIdeWindowManager? {
      val modelFile = extractModelFile(context) ?: return null
      ProjectManager.getInstance().openProjects.forEach { project ->
        if (project.basePath?.let { modelFile.startsWith(Path.of(it)) } == true) {
          return getInstance(project)
        }
      }
      return null
    }

    /**
     * A model file from the local build sources takes precedence over the container label.
     */
    private fun extractModelFile(context: DevcontainerDeployContext): Path? {
      val localSources = context.buildFromLocalSources
      if (localSources != null) {
        val modelFile = localSources.modelFile
        if (modelFile != null) {
          return modelFile
        }
      }

      context.devcontainer?.agentContainer?.containerLabels?.let { containerLabels ->
        containerLabels["com.intellij.devcontainer.local.source"]?.let { localSourceAnnotation ->
          extractModelPath(localSourceAnnotation)?.let {
            // The label's modelFile value is parsed as a URI, such as a file: URI, not as a plain
            // path.
            return Path.of(URI(it))
          }
        }
      }

      return null
    }

    private fun extractModelPath(jsonString: String): String? {
      val mapper = ObjectMapper(JsonFactory.builder().build())
      val rootNode: JsonNode = mapper.readTree(jsonString)

      // A missing field gives null, while malformed JSON makes readTree throw.
      return rootNode["modelFile"]?.asText()
    }
  }

  private data class AppImages(val normal: Image, val grayed: Image)

  /**
   * The icon is read and converted only once, on first use, so the normal and grayed images stay
   * paired for restoring.
   */
  private val appImages by lazy {
    val appImage = Taskbar.getTaskbar().iconImage!!
    AppImages(appImage, toGrayScaleImage(appImage))
  }

  fun onClientStart(handle: ThinClientHandle) {
    val startTime = System.currentTimeMillis()
    // Ensures that only the first presence change hides the window.
    var initial = true

    // When the project has no frame, no listeners are registered.
    getIdeFrame()?.let { frame ->
      handle.onClientPresenceChanged.advise(Lifetime.eternal) {
        if (initial) {
          // The time from onClientStart to the first presence change is only logged.
          val delay = System.currentTimeMillis() - startTime
          runAsync {
            initial = false
            thisLogger().info("It took $delay ms to connect")
            // Frame visibility and the taskbar icon are changed on the event dispatch thread.
            runInEdt(ModalityState.defaultModalityState()) {
              frame.isVisible = false
              if (SystemInfoRt.isMac) {
                Taskbar.getTaskbar().iconImage = appImages.grayed
              }
            }
          }
        }
      }

      handle.clientClosed.advise(Lifetime.eternal) {
        runInEdt {
          frame.isVisible = true
          if (SystemInfoRt.isMac) {
            Taskbar.getTaskbar().iconImage = appImages.normal
          }
        }
      }
    }
  }

  /**
   * Draws the image into an RGB buffer, then into a gray buffer, and the second draw does the
   * color conversion.
   */
  private fun toGrayScaleImage(originalImage: Image): Image {
    val bufferedImage = ImageUtil.createImage(
      originalImage.getWidth(null),
      originalImage.getHeight(null),
      BufferedImage.TYPE_INT_RGB
    )
    var g2d = bufferedImage.createGraphics()
    g2d.drawImage(originalImage, 0, 0, null)
    g2d.dispose()

    val grayscaleImage = ImageUtil.createImage(
      bufferedImage.width,
      bufferedImage.height,
      BufferedImage.TYPE_BYTE_GRAY
    )
    g2d = grayscaleImage.createGraphics()
    g2d.drawImage(bufferedImage, 0, 0, null)
    g2d.dispose()

    return grayscaleImage
  }

  /**
   * Returns the parent container of the frame's component, which is the window whose visibility is
   * toggled.
   */
  private fun getIdeFrame(): Container? {
    val ideFrame = WindowManager.getInstance().getIdeFrame(project)
    if (ideFrame != null) {
      val component = ideFrame.component
      if (component != null) {
        return component.parent
      }
    }
    return null
  }
}
