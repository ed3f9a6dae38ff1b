package com.intellij.docker.view.details

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerRuntime
import org.jetbrains.annotations.ApiStatus

/** The output of building a runtime's image. */
@ApiStatus.Internal
class DockerBuildLogTab(tabManager: DockerTabManager, runtime: DockerRuntime, preferredPosition: Int? = null)
  : DockerLoggingHandlerTab.Piped<DockerRuntime>(tabManager, runtime, DockerBundle.messagePointer("DockerBuildLogTab.title"), false, preferredPosition)
