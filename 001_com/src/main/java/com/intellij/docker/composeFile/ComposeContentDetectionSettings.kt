package com.intellij.docker.composeFile

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** Whether a YAML file with another name is taken for a Compose file by its content. */
@Service
class ComposeContentDetectionSettings {
  @Volatile
  var contentDetectionEnabled: Boolean = true

  companion object {
    @JvmStatic
    fun getInstance(): ComposeContentDetectionSettings = service()
  }
}
