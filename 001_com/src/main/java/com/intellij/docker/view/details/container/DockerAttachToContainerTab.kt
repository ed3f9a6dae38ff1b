package com.intellij.docker.view.details.container

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.view.details.DockerLoggingHandlerTab
import com.intellij.docker.view.details.DockerTabManager
import org.jetbrains.annotations.ApiStatus

/** The terminal of a container's main process, attached to it. */
@ApiStatus.Internal
class DockerAttachToContainerTab(tabManager: DockerTabManager, runtime: DockerApplicationRuntime, preferredPosition: Int? = null)
  : DockerLoggingHandlerTab.Piped<DockerApplicationRuntime>(tabManager, runtime, DockerBundle.messagePointer("DockerAttachToContainerTab.title"),
                                                             true, preferredPosition)
