package com.intellij.docker.view.details

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.pipe.DockerLogPipe
import com.intellij.docker.agent.terminal.pipe.DockerBasePipe
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Owns one pipe and closes it exactly once, whether disposal comes before or after the pipe is
 * delivered.
 */
class DockerPipeOwner<P : DockerBasePipe> private constructor() : Disposable {

  private val scopeHolder = DockerMainCoroutineScopeHolder.getInstance()
  private val disposed = AtomicBoolean()
  private val future = CompletableFuture<P>()

  init {
    // A failed or cancelled open disposes the owner, detaching it from its parent.
    future.whenComplete { _, error ->
      if (error != null) {
        Disposer.dispose(this)
      }
    }
  }

  private val isDisposed get() = disposed.get()

  override fun dispose() {
    // Reached twice when cancelling below fires the handler above, so only the first call
    // proceeds.
    if (!disposed.compareAndSet(false, true)) return
    // If no pipe arrived yet, thenAccept never runs and deliver closes the late pipe; otherwise
    // thenAccept closes it now.
    future.cancel(false)
    future.thenAccept { pipe ->
      requestClose(pipe)
    }
  }

  private fun deliver(pipe: P) {
    // Either delivery hands the pipe over to the owner, or the owner is already disposed
    // and the late delivery closes the pipe itself.
    if (!future.complete(pipe)) {
      requestClose(pipe)
    }
  }

  private fun requestClose(pipe: DockerBasePipe) {
    if (pipe is DockerLogPipe) {
      pipe.closeAsync()
    }
    else {
      @Suppress("OPT_IN_USAGE")
      scopeHolder.launch(Dispatchers.IO, CoroutineStart.ATOMIC) {
        withContext(NonCancellable) {
          pipe.close()
        }
      }
    }
  }

  companion object {
    /**
     * Opens a pipe asynchronously and closes it on disposal of [parentDisposable],
     * or right after it is opened in case [parentDisposable] is already disposed.
     *
     * @param produce opens the pipe; if it throws, the owner is disposed and the exception is rethrown.
     */
    fun <P : DockerBasePipe> openAsync(
      parentDisposable: Disposable,
      produce: () -> CompletableFuture<P>,
    ): CompletableFuture<P> {
      val owner = createAndRegister<P>(parentDisposable)
      // Parent already disposed: the future is cancelled and produce is never called.
      if (owner.isDisposed) return owner.future
      var submitted = false
      try {
        produce().whenComplete { pipe, error ->
          if (error != null) {
            owner.future.completeExceptionally(error)
          }
          else {
            owner.deliver(pipe!!)
          }
        }
        submitted = true
        return owner.future
      }
      finally {
        // produce threw before a callback was attached, so the owner is disposed and the exception
        // propagates.
        if (!submitted) Disposer.dispose(owner)
      }
    }

    /** Closes the pipe on disposal of [parentDisposable],
     * or immediately in case it is already disposed. */
    fun <P : DockerBasePipe> P.closeOnDispose(parentDisposable: Disposable) {
      createAndRegister<P>(parentDisposable).deliver(this)
    }

    private fun <P : DockerBasePipe> createAndRegister(parentDisposable: Disposable): DockerPipeOwner<P> {
      val owner = DockerPipeOwner<P>()
      if (!Disposer.tryRegister(parentDisposable, owner)) {
        // Already disposed: run the same close obligation synchronously.
        Disposer.dispose(owner)
      }
      return owner
    }
  }
}
