// Stand-in for the IDE host's PlatformProjectOpenProcessor: the options of opening a folder as a project (the host stand-in has none).
package com.intellij.platform

import com.intellij.ide.impl.OpenProjectTaskBuilder
import com.intellij.openapi.project.Project
import java.nio.file.Path

class PlatformProjectOpenProcessor {
  companion object {
    fun OpenProjectTaskBuilder.configureToOpenDotIdeaOrCreateNewIfNotExists(projectDir: Path, projectToClose: Project?) {}
  }
}
