/*
 * Returns a suspend lambda which, when invoked in a coroutine scope, deletes the receiver's
 * temporary directory and everything inside it.
 */
package com.intellij.docker.agent.devcontainers.buildStrategy

import kotlinx.coroutines.CoroutineScope
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively

/**
 * Deletes the temporary directory together with its contents.
 */
@OptIn(ExperimentalPathApi::class)
internal fun BuildDevcontainerFromRemoteDataWithSourcesFromGit.provideInitialBuildContextLambda(): suspend CoroutineScope.() -> Unit {
  // Nothing is deleted until the returned lambda is invoked.
  return {
    tempDir.deleteRecursively()
  }
}
