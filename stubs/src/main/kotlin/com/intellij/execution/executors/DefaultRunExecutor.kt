// Stand-in for the IDE host's DefaultRunExecutor: the Run executor.
package com.intellij.execution.executors

import com.intellij.execution.Executor

class DefaultRunExecutor private constructor() : Executor("Run") {
  companion object {
    private val instance = DefaultRunExecutor()

    @JvmStatic fun getRunExecutorInstance(): Executor = instance
  }
}
