/*
 * Application-level service that exposes a single ComposeMeta instance as the compose model and
 * offers a helper that reads the top-level "version" value of a compose YAML document.
 */
package com.intellij.docker.composeFile.model

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.util.ModificationTracker
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import org.jetbrains.yaml.meta.model.ModelAccess
import org.jetbrains.yaml.psi.YAMLDocument
import org.jetbrains.yaml.psi.YAMLMapping

@Service(Service.Level.APP)
class ComposeFileModel private constructor() {

  private val composeMeta: ModelAccess = ComposeMeta()

  fun getComposeMeta(): ModelAccess {
    return composeMeta
  }

  companion object {

    /**
     * The tracker always reports modification count 0, so anything cached against it is never
     * invalidated.
     */
    @Suppress("UNUSED")
    @JvmField
    val TRACKER: ModificationTracker = ModificationTracker { 0 }

    @JvmStatic
    fun getInstance(): ComposeFileModel {
      return service<ComposeFileModel>()
    }

    internal fun YAMLDocument.extractVersion(): String? {
      // Yields null unless the top-level value is a mapping with a "version" key; single quotes
      // are stripped before double quotes, so 'version: \'3.5\'' also gives 3.5.
      return topLevelValue?.let { it as? YAMLMapping }
        ?.getKeyValueByKey("version")
        ?.value
        ?.text
        ?.let { it.removeSurrounding("'").removeSurrounding("\"") } // 'version: "3.5"' -> 3.5
    }
  }
}
