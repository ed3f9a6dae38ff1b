package com.intellij.docker.runtimes

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.DockerStatus
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerRuntime.Companion.setDeferredRuntime
import com.intellij.docker.runtimes.deploy.DockerDeployer
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.utils.DockerCliTerminalPipe
import com.intellij.docker.view.details.DockerLoggingHandlerTab
import com.intellij.icons.AllIcons
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import java.util.function.Supplier
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * A node for work that makes a runtime (a deployment, a dev container build): shown while [block] runs, with what it
 * prints in its log tab; it stays, marked failed, when the block fails. The runtime made is linked back to it.
 */
@ApiStatus.Internal
class DockerDeferredRuntime<T>(
  context: DockerRuntimeContext,
  project: Project,
  @Nls private val sourceName: String,
  @Nls private val title: String,
  private val block: suspend (self: DockerDeferredRuntime<T>) -> T,
) : DockerRuntimeBase(context, project) {

  constructor(context: DockerRuntimeContext, project: Project, @Nls name: String, block: suspend (self: DockerDeferredRuntime<T>) -> T)
    : this(context, project, name, DEFAULT_TITLE, block)

  private val myPipe = DockerCliTerminalPipe()

  /** What the work prints to; put it in the work's coroutine context to print there too. */
  val pipe: com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe.WithTty
    get() = myPipe.tty

  private val myResult = CompletableDeferred<T>()

  @Volatile
  var isFailed: Boolean = false
    private set

  override val presentableName: String
    get() = sourceName

  override val detailsProvider: DockerRuntimeDetailsProvider = DockerRuntimeDetailsProvider { tabManager ->
    listOf(DockerLoggingHandlerTab.Piped(tabManager, this, Supplier { title }, false).also { tab ->
      tab.attachPipe(myPipe)
    })
  }

  fun start(): DockerDeferredRuntime<T> {
    runtimeStatusState.value = DockerTransitionStatus.STARTING
    context.runtimesManager.launch {
      runCatching { block(this@DockerDeferredRuntime) }
        .onSuccess { result ->
          @Suppress("UNCHECKED_CAST")
          (result as? DockerRuntimePresentationInterface)?.setDeferredRuntime(this@DockerDeferredRuntime as DockerDeferredRuntime<DockerRuntimePresentationInterface>)
          runtimeStatusState.value = DockerStatus.create(AllIcons.RunConfigurations.TestPassed) { DockerBundle.message("DockerDeferredRuntime.status.finished") }
          myResult.complete(result)
        }
        .onFailure { e ->
          isFailed = true
          runtimeStatusState.value = DockerStatus.create(AllIcons.General.Error) { e.message.orEmpty() }
          myResult.completeExceptionally(e)
        }
    }
    return this
  }

  /** The runtime the work made; fails as the work failed. */
  suspend fun await(): T = myResult.await()

  /** Removes the node of a finished or failed work. */
  suspend fun delete() {
    withContext(Dispatchers.EDT) {
      context.runtimesManager.removeDeferredRuntime(this@DockerDeferredRuntime)
    }
  }

  override fun dispose() {
    myPipe.close()
    super.dispose()
  }

  override fun toString(): String = "@${Integer.toHexString(hashCode())} id: $sourceName, [DEF]"

  companion object {
    @JvmField
    val DEFAULT_TITLE: String = DockerBundle.message("DockerDeferredRuntime.default.title")

    private val DEPLOYER_KEY = Key.create<DockerDeployer<*>>("docker.deferred.runtime.deployer")
    private val DEPLOYMENT_TASK_KEY = Key.create<DeploymentTask<DockerDeploymentConfiguration>>("docker.deferred.runtime.deployment.task")

    /** The deployer that made the runtime, kept so a redeployment of the same compose project can reuse it. */
    var DockerDeferredRuntime<*>.deployer: DockerDeployer<*>?
      get() = getUserData(DEPLOYER_KEY)
      set(value) = putUserData(DEPLOYER_KEY, value)

    var DockerDeferredRuntime<*>.deploymentTask: DeploymentTask<DockerDeploymentConfiguration>?
      get() = getUserData(DEPLOYMENT_TASK_KEY)
      set(value) = putUserData(DEPLOYMENT_TASK_KEY, value)
  }
}
