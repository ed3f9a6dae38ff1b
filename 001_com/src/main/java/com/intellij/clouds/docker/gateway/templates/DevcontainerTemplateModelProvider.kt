/*
 * Asks the user, through a chooser dialog on the EDT, for a devcontainer template, a target folder
 * and option values, then downloads that template and writes its files into the folder with option
 * placeholders filled in. createTemplateDirectories runs the flow: dialog settings, a message
 * printer, then setupTemplate. setupTemplate downloads and extracts the template by id and version
 * and copies from its .devcontainer subfolder when one exists. It returns the path of
 * devcontainer.json and fails if that file is missing afterwards.
 */
package com.intellij.clouds.docker.gateway.templates

import com.intellij.clouds.docker.gateway.utils.InterruptedByUserException
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerDataExchangeProxy
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerResource
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerResourceDownloader
import com.intellij.docker.agent.devcontainers.feautures.TemplateData
import com.intellij.docker.agent.devcontainers.ideSettings.DevcontainerIdeConfigManipulator
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.openapi.application.EDT
import java.io.FileNotFoundException
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.coroutineContext
import kotlin.io.path.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

@ApiStatus.Internal
class DevcontainerTemplateModelProvider: DevcontainerBuildStrategy.TemplateProvider {
  private val templatePatcher = DevcontainerTemplatePatcher()
  override suspend fun createTemplateDirectories(workingDir: Path): Path {
    val settings = getTemplateSettings(workingDir)
    val printer = getMessagePrinter()
    return setupTemplate(settings.template, settings.location, settings.options, printer, settings.generateCustomizations)
  }

  /**
   * Uses the printer carried by the calling coroutine's context, or a logging printer when the
   * context has none.
   */
  private suspend fun getMessagePrinter(): DockerMessagesPrinter {
    return DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
           ?: DevcontainerDataExchangeProxy.LoggingPrinter()
  }

  /**
   * The dialog runs on the EDT; cancelling it ends the whole flow with InterruptedByUserException
   * instead of returning settings.
   */
  private suspend fun getTemplateSettings(initialLocation: Path): TemplateSettings = withContext(Dispatchers.EDT) {
    val templateDialog = DevcontainerTemplateChooserDialog(initialLocation)
    if (templateDialog.showAndGet()) {
      TemplateSettings(templateDialog.workingDir,
                       templateDialog.options,
                       templateDialog.selectedTemplate,
                       templateDialog.isGenerateCustomizations)
    } else {
      throw InterruptedByUserException()
    }
  }

  @TestOnly
  suspend fun setupTemplate(
    template: TemplateData,
    workingDir: Path,
    options: Map<String, String>,
    printer: DockerMessagesPrinter,
    generateCustomizations: Boolean
  ): Path {
    // The folder must exist before the downloader is created on it; creating it twice is harmless.
    withContext(Dispatchers.IO) {
      Files.createDirectories(workingDir)
    }
    // The resource id joins template id and version, e.g. id "python" and version "1.2" give
    // "python:1.2".
    val downloader = DevcontainerResourceDownloader.create(workingDir, DevcontainerResource.fromId("${template.id}:${template.version}"), DevcontainerDataExchangeProxy.RemoteProxy(
      printer))
    val devcontainerJson = workingDir.resolve("devcontainer.json")
    val path = downloader.downloadAndExtract()
    // A null result copies nothing, so the check below throws unless devcontainer.json was already
    // in the folder.
    if (path != null) {
      val templateDir = getTemplateDir(path)
      withContext(Dispatchers.IO) {
        copyFilesAndSubstituteOptions(templateDir, workingDir, options, template, generateCustomizations)
      }
    }
    // Only the top level of workingDir is checked, so a devcontainer.json written only into a
    // subfolder still fails here.
    if (!Files.exists(devcontainerJson)) {
      throw FileNotFoundException("$devcontainerJson was not created")
    }
    return devcontainerJson
  }

  private fun getTemplateDir(templatePath: Path): Path {
    val devcontainerSubdir = templatePath.resolve(".devcontainer")
    return if (Files.exists(devcontainerSubdir)) {
      devcontainerSubdir
    }else {
      templatePath
    }
  }

  /**
   * Walks the tree recursively, mirroring subfolders into targetDir; the template's own
   * devcontainer-template.json is never copied.
   */
  private fun copyFilesAndSubstituteOptions(templateDir: Path, targetDir: Path, options: Map<String, String>, template: TemplateData, generateCustomizations: Boolean) {
    Files.list(templateDir).use { stream -> stream.forEach {
      if (Files.isRegularFile(it) && it.name != "devcontainer-template.json") {
        val content = templatePatcher.loadAndPatch(it)
        var withOptionsResolved = substituteOptions(content, options)
        // IDE customizations are added only to the main config file, only for templates whose
        // owner is not JetBrains, and only when the user asked for them.
        if ((it.name == "devcontainer.json" || it.name == ".devcontainer.json") && template.owner != "JetBrains" && generateCustomizations) {
          val configManipulator = DevcontainerIdeConfigManipulator(withOptionsResolved)
          withOptionsResolved = configManipulator.addCustomizations(findPreferredIde(template))
        }
        // ".devcontainer.json" is written as "devcontainer.json", so either source name produces
        // the file that setupTemplate looks for.
        val targetName = if (it.name == ".devcontainer.json") { it.name.removePrefix(".") } else { it.name }
        Files.writeString(targetDir.resolve(targetName), withOptionsResolved)
      }
      else if (Files.isDirectory(it)) {
        val subdir = targetDir.resolve(it.name)
        Files.createDirectories(subdir)
        copyFilesAndSubstituteOptions(it, subdir, options, template, generateCustomizations)
      }
    } }
  }

  // Replaces every ${templateOption:<key>} placeholder with the option's value
  private fun substituteOptions(template: String, options: Map<String, String>): String {
    var result = template
    for (key in options.keys) {
      // With options {"variant" to "3.11"}, every "${templateOption:variant}" becomes "3.11";
      // placeholders whose key is not in the map stay unchanged.
      val name = "\${$OPTION_PREFIX${key}}"
      val s = options[key]
      if (s != null) {
        result = result.replace(name, s)
      }
    }
    return result
  }



  /**
   * Carries the dialog's choices to setupTemplate; location is the folder the files are written
   * to.
   */
  internal data class TemplateSettings(
    val location: Path,
    val options: Map<String, String>,
    val template: TemplateData,
    val generateCustomizations: Boolean)

  companion object {
    private const val OPTION_PREFIX = "templateOption:"
  }
}
