package com.intellij.docker.composeFile.model

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import org.jetbrains.yaml.meta.impl.YamlMetaTypeProvider

/**
 * The compose schema's field and type of a key or a value in a compose file.
 */
@Service(Service.Level.APP)
class ComposeMetaTypeProvider private constructor() : YamlMetaTypeProvider(ComposeFileModel.getInstance().getComposeMeta()) {
  companion object {
    @JvmStatic
    fun getInstance(): ComposeMetaTypeProvider = service<ComposeMetaTypeProvider>()
  }
}
