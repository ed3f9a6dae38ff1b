@file:ApiStatus.Internal

package com.intellij.docker.utils

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.agent.impl.DockerResult
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/** The value, or an empty array when the engine call failed; the failure is logged. */
inline fun <reified T> DockerResult<Array<T>>.getOrEmptyArrayAndLogException(logger: Logger, asError: Boolean = false): Array<T> = when (this) {
  is DockerResult.Success -> value
  is DockerResult.Failure -> {
    if (asError) logger.error(reason) else logger.warn(reason)
    emptyArray()
  }
}

fun VirtualFile.toPsiFile(project: Project): PsiFile? = PsiManager.getInstance(project).findFile(this)

private val EDT_EXECUTOR = Executor { ApplicationManager.getApplication().invokeLater(it) }

/** [block] runs on the event thread with the value. */
fun <T, R> CompletableFuture<T>.thenApplyAsyncOnEdt(block: (T) -> R): CompletableFuture<R> = thenApplyAsync(block, EDT_EXECUTOR)

/**
 * A terminal that compose commands print to: what is printed comes out of [output]; it takes no input.
 */
class DockerCliTerminalPipe : DockerTerminalPipe() {
  val tty: WithTty = WithTty(CoroutineScope(EmptyCoroutineContext))

  override val output: InputStream = tty.terminalOutput
  override val input: OutputStream = OutputStream.nullOutputStream()
  override val ttyResizeHandler: (Int, Int) -> Unit = { _, _ -> }

  @Volatile
  override var isClosed: Boolean = false
    private set

  var showCursor: Boolean by tty::showCursor

  fun print(text: String) = tty.print(text)

  fun printError(error: String) = tty.printError(error)

  override fun close() {
    isClosed = true
    tty.close()
  }
}

fun makeTerminalPipeWithTty(): DockerCliTerminalPipe = DockerCliTerminalPipe()

/** A pointer to the file of this URL; null for a blank URL. */
fun String.toVirtualFilePointer(): VirtualFilePointer? = takeIf { it.isNotBlank() }?.let { VirtualFilePointer(it) }

/**
 * Tells the person where to attach a debugger to the runtime a deployment made, when its configuration names a debug
 * port; the debugger itself is attached by the run configuration.
 */
fun DeploymentTask<DockerDeploymentConfiguration>.startDebuggerIfPossible(runtime: Any?) {
  val port = configuration.debugPort ?: return
  Logger.getInstance(DockerDeploymentConfiguration::class.java).info("Debug port $port of $runtime is ready for a debugger")
}

/** Waits for the future off the event thread. */
suspend fun <T> CompletableFuture<T>.awaitOnIO(): T = withContext(Dispatchers.IO) { await() }
