package com.intellij.docker.composeFile

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.file.exclude.OverrideFileTypeManager
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiFile
import com.intellij.util.gist.GistManager
import com.intellij.util.gist.PsiFileGist
import com.intellij.util.io.EnumeratorStringDescriptor
import kotlin.jvm.JvmStatic
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.yaml.psi.YAMLDocument
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YamlRecursivePsiElementVisitor

@Service
@ApiStatus.Internal
class ComposeFileServicesIndex private constructor() {

  /**
   * Per-file cached result of calculateIndex. The version number must be raised whenever
   * calculateIndex changes its output, so values cached under the old logic are discarded.
   */
  private val GIST: PsiFileGist<String> = GistManager.getInstance().newPsiFileGist(
    "docker.compose.services",
    5,
    EnumeratorStringDescriptor.INSTANCE
  ) { file ->
    calculateIndex(file)
  }

  companion object {
    @JvmStatic
    fun getInstance(): ComposeFileServicesIndex = service()
  }

  fun isDockerComposeFile(yamlFile: YAMLFile?): Boolean {
    if (yamlFile == null) return false

    // originalFile lets an in-memory copy of a file be judged by the physical file it came from. A
    // file with no virtual file is never a Compose file.
    val file = yamlFile.originalFile.virtualFile ?: return false

    // If the base file type is a Compose file then all good.
    if (file.fileType is DockerComposeFileType) return true

    // A file type explicitly overridden to something else is not a Compose file.
    val fileTypeFiltered = OverrideFileTypeManager.getInstance().getFileValue(file) != null
    // An explicit file type override takes priority over every content-based check below.
    if (fileTypeFiltered) return false

    // The user configuration setting is used to enable/disable the content detection.
    if (!ComposeContentDetectionSettings.getInstance().contentDetectionEnabled) {
      // Without content detection only standard Compose file names and files manually kept
      // as Compose files are accepted.
      val isStandardComposeYamlFile = isStandardComposeYamlFileName(file.name) || DockerComposeOverrideService.getInstance().isKept(file)
      if (!isStandardComposeYamlFile) return false
    }

    val isUnitTestMode = ApplicationManager.getApplication().isUnitTestMode
    // The test marker is accepted only in unit test mode and bypasses the cached content check.
    if (isUnitTestMode) {
      // Test files are marked with a top-level key:
      //   x-testing-root: ...
      val topLevelValue = yamlFile.getTopLevelValue()
      if (topLevelValue != null && topLevelValue.contains(X_TESTING_TAG)) return true
    }

    val data = GIST.getFileData(yamlFile)
    // The gist holds either the flag or null, so null means not a Compose file.
    return data == SYNTHETIC_IS_COMPOSE_FILE_FLAG
  }

  /**
   * Returns the flag or null. Standard Compose file names qualify whatever their content. A flag
   * set by any document stays set, because nothing clears it.
   */
  private fun calculateIndex(file: PsiFile): String? {
    val result = Ref.create<String>()
    file.accept(object : YamlRecursivePsiElementVisitor() {
      override fun visitDocument(document: YAMLDocument) {
        val fileName = document.containingFile.name
        if (isStandardComposeYamlFileName(fileName)) {
          result.set(SYNTHETIC_IS_COMPOSE_FILE_FLAG)
          return
        }

        // A document whose top level is not a mapping is left undecided.
        val topLevelMapping = document.topLevelValue as? YAMLMapping ?: return
        val services = topLevelMapping.getKeyValueByKey("services") ?: return
        // A scalar or sequence under "services" rules the document out.
        if (services.value !is YAMLMapping) return

        // Any top-level key outside the known Compose keys and x- extension fields rules the file out.
        val unknownKeyPresent = topLevelMapping.keyValues
          .mapNotNull { it.keyText }
          .any { !it.startsWith("x-") && !ALL_TOP_LEVEL_KEYS.contains(it) }
        // Keys without key text are skipped by mapNotNull and never count as unknown.
        if (unknownKeyPresent) return

        result.set(SYNTHETIC_IS_COMPOSE_FILE_FLAG)
      }
    })
    return result.get()
  }
}
