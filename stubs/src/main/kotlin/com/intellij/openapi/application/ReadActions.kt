// Stand-in for the IDE host's read actions. The host stand-in has no read-write lock and no indexing, so they just compute.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project

suspend fun <T> readAction(action: () -> T): T = action()

suspend fun <T> smartReadAction(project: Project, action: () -> T): T = action()

fun <T> runReadActionBlocking(action: () -> T): T = action()

object ReadAction {
  @JvmStatic fun <T> nonBlocking(task: java.util.concurrent.Callable<T>): NonBlockingReadAction<T> = NonBlockingReadAction(task)
}

/** A read action that runs at once on the calling thread. */
class NonBlockingReadAction<T>(private val task: java.util.concurrent.Callable<T>) {
  fun expireWith(parentDisposable: com.intellij.openapi.Disposable): NonBlockingReadAction<T> = this

  fun executeSynchronously(): T = task.call()
}
