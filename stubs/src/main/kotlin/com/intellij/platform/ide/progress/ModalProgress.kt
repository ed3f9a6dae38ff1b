// Stand-in for the IDE host's modal progress: the host stand-in shows no progress and runs the task to its end on the caller's thread.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

class ModalTaskOwner private constructor() {
  companion object {
    fun project(project: Project): ModalTaskOwner = ModalTaskOwner()

    fun guess(): ModalTaskOwner = ModalTaskOwner()

    fun component(component: java.awt.Component): ModalTaskOwner = ModalTaskOwner()
  }
}

class TaskCancellation private constructor() {
  companion object {
    fun nonCancellable(): TaskCancellation = TaskCancellation()
  }
}

fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, action: suspend CoroutineScope.() -> T): T = runBlocking(block = action)

fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, cancellation: TaskCancellation, action: suspend CoroutineScope.() -> T): T =
  runBlocking(block = action)
