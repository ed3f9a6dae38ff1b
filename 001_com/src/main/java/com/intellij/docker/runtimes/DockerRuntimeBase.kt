/*
 * Base for Docker runtimes that registers each instance with the project's registry when it is
 * built, holds the shared runtime context, and lets subclasses mark the runtime with a temporary
 * status while work runs. Both transition helpers set the status, refresh the service view, then
 * put the old status back and refresh again once the work ends. Navigation comes from an optional
 * object that subclasses may supply.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerStatus
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.view.DockerMainServiceViewContributor
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import java.util.UUID
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

abstract class DockerRuntimeBase @ApiStatus.Internal constructor(
    @get:ApiStatus.Internal val context: DockerRuntimeContext,
    project: Project,
) : DockerRuntime(project), DockerRuntimePresentationInterface {
  /**
   * A new random value for each instance, so two runtimes for the same Docker object still get
   * different ids.
   */
  @get:ApiStatus.Internal
  override val uniqueId: UUID = UUID.randomUUID()

  init {
    // The superclass init runs before subclass initializers, so the registry receives this object
    // before subclass properties are set.
    BackendDockerRuntimeRegistry.getInstance(project).registerRuntime(this)
  }

  @ApiStatus.Internal
  protected open val runtimeNavigatable: DockerRuntimeNavigatable? = null

  private fun refreshView(transitionStatus: DockerStatus?) {
    val contributor = serviceViewContributor
    DockerMainServiceViewContributor.refresh(contributor, project) {
      "refresh on server runtime ($presentableName) transition status changed to $transitionStatus"
    }
  }

  @ApiStatus.Internal
  protected suspend fun <T> runStatusTransition(transitionStatus: DockerStatus, block: suspend () -> T): T {
    val oldStatus = runtimeStatusState.value
    runtimeStatusState.value = transitionStatus
    refreshView(transitionStatus)
    return try {
      block()
    }
    finally {
      // The old status comes back only if the status still equals the transition status; if the
      // block set another status, that one stays.
      runtimeStatusState.compareAndSet(transitionStatus, oldStatus)
      refreshView(null)
    }
  }

  @ApiStatus.Internal
  protected fun <T> runStatusTransition(transitionStatus: DockerStatus,
                                        promise: CompletableFuture<T>): CompletableFuture<T> {
    val oldStatus = runtimeStatusState.value
    runtimeStatusState.value = transitionStatus
    refreshView(transitionStatus)
    return promise.handle { r, e ->
      runtimeStatusState.compareAndSet(transitionStatus, oldStatus)
      refreshView(null)
      // handle wraps failures in CompletionException, so the cause is rethrown when there is one
      // and the returned future fails with it.
      if (e != null) throw e.cause ?: e else r
    }
  }

  @ApiStatus.Internal
  override fun computeNavigatable(): Navigatable? {
    val navigatable = runtimeNavigatable
    return navigatable?.navigatable
  }

  @ApiStatus.Internal
  fun computeVirtualFile(): VirtualFile? {
    val navigatable = runtimeNavigatable
    return navigatable?.virtualFile
  }

  @ApiStatus.Internal
  companion object {
    @JvmStatic
    @ApiStatus.Internal
    val LOG: Logger = Logger.getInstance(DockerRuntimeBase::class.java)
  }
}
