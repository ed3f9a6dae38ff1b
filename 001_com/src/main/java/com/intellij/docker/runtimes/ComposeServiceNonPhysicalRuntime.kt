package com.intellij.docker.runtimes

import com.intellij.docker.agent.util.ComposeVersion
import com.intellij.openapi.project.Project
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/** Compose of a service that has no container yet: the version is not known. */
private object NoComposeVersion : ComposeVersion

/**
 * A service declared in a compose file that is synchronized with the view, with no container yet.
 */
@ApiStatus.Internal
class ComposeServiceNonPhysicalRuntime(
  context: DockerRuntimeContext,
  serviceName: String,
  private val path: Path,
  private val parentSupplier: () -> ComposeApplicationRuntime,
  project: Project,
) : ComposeServiceRuntime(context, serviceName, NoComposeVersion, project) {
  override val parent: ComposeApplicationRuntime
    get() = parentSupplier()

  override val containers: List<DockerApplicationRuntime>
    get() = emptyList()

  override val composeFiles: Set<Path>
    get() = setOf(path)

  init {
    runtimeStatusState.value = createStatus()
  }
}
