package com.intellij.docker.before

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.util.Key
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

/**
 * A run configuration that runs after a Docker deployment waits on the promise its environment holds: the deployment
 * completes it with the runtime it made, or fails it.
 */
@ApiStatus.Internal
object DockerBeforeRunEnabler {
  private val DEPLOYMENT_PROMISE_KEY = Key.create<CompletableFuture<Any?>>("docker.before.run.deployment.promise")

  @JvmStatic
  fun getDeploymentPromise(environment: ExecutionEnvironment?): CompletableFuture<Any?>? = environment?.getUserData(DEPLOYMENT_PROMISE_KEY)
}
