// Stand-in for the IDE host's coroutine helpers: a named child scope that ends with its parent.
package com.intellij.platform.util.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

fun CoroutineScope.childScope(name: String, supervisor: Boolean = true): CoroutineScope {
  val parent = coroutineContext[Job]
  return CoroutineScope(coroutineContext + (if (supervisor) SupervisorJob(parent) else Job(parent)) + CoroutineName(name))
}

fun CoroutineScope.childScope(name: String, context: CoroutineContext, supervisor: Boolean = true): CoroutineScope =
  CoroutineScope(childScope(name, supervisor).coroutineContext + context)
