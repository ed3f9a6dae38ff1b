/*
 * Shows log or terminal output for a Docker runtime in a logs panel inside a details tab. The base
 * class attaches a logging handler only after registering it as a disposable child of the tab.
 * Piped wraps a terminal or log pipe in a matching handler and links pipe, handler and request
 * disposable so that any failed attach disposes all of them. SelfSufficient produces its own pipe
 * on refresh and reopens it when the agent reports that this runtime's container has started.
 * Attach methods expect the EDT; dispose only sets a volatile flag that later attach attempts
 * check.
 */
package com.intellij.docker.view.details

import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.pipe.DockerLogPipe
import com.intellij.docker.agent.terminal.pipe.DockerBasePipe
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.ui.utils.createTerminal
import com.intellij.docker.utils.thenApplyAsyncOnEdt
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.impl.runtime.log.LoggingHandlerBase
import com.intellij.remoteServer.impl.runtime.log.TerminalHandlerBase
import com.intellij.ui.content.Content
import com.intellij.util.concurrency.SynchronizedClearableLazy
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import org.jetbrains.annotations.Nls
import java.util.concurrent.CompletableFuture
import java.util.function.Supplier
import javax.swing.JComponent

open class DockerLoggingHandlerTab<R : DockerRuntime> @JvmOverloads constructor(tabManager: DockerTabManager,
                                                      runtime: R,
                                                      override val title: Supplier<@Nls String>,
                                                      private val isClosable: Boolean = true,
                                                      preferredPosition: Int? = null) : DockerDetailsTab<R>(tabManager, runtime, preferredPosition) {

  /**
   * Created on first use by createComponent or attachLoggingHandler.
   */
  private val myLogsPanel: DockerLogsPanel by lazy {
    DockerLogsPanel()
  }

  @Volatile
  protected var myIsDisposed = false
    private set

  override fun isClosable() = isClosable

  /**
   * Only marks the tab; handlers and requests registered under it through Disposer are disposed by
   * Disposer.
   */
  final override fun dispose() {
    myIsDisposed = true
  }

  override fun createComponent(): JComponent {
    return myLogsPanel.mainPanel
  }

  @RequiresEdt
  fun attachLoggingHandler(loggingHandler: LoggingHandlerBase): Boolean {
    ThreadingAssertions.softAssertEventDispatchThread()
    // On failure the handler is disposed here, so callers must not reuse it after a false result.
    if (myIsDisposed || !Disposer.tryRegister(this, loggingHandler)) {
      Disposer.dispose(loggingHandler)
      return false
    }
    myLogsPanel.setLoggingHandler(loggingHandler)
    return true
  }

  open class Piped<R : DockerRuntime> @JvmOverloads constructor(tabManager: DockerTabManager,
                                      runtime: R,
                                      title: Supplier<@Nls String>,
                                      closeable: Boolean = true,
                                      preferredPosition: Int? = null) :
    DockerLoggingHandlerTab<R>(tabManager, runtime, title, closeable, preferredPosition) {

    @Volatile
    private var myPipe: DockerBasePipe? = null

    /**
     * A tab with no pipe counts as closed.
     */
    fun isPipeClosed(): Boolean {
      val pipe = myPipe
      return pipe == null || pipe.isClosed
    }

    fun isPipeAttached(): Boolean {
      return myPipe != null
    }

    @RequiresEdt
    fun attachPipe(pipe: DockerBasePipe) {
      ThreadingAssertions.softAssertEventDispatchThread()

      // If the tab already refuses children, the request is disposed at once, so the pipe closes
      // and the attach below fails.
      val requestDisposable = Disposer.newCheckedDisposable()
      if (!Disposer.tryRegister(/* parent = */ this, /* child = */ requestDisposable)) {
        Disposer.dispose(requestDisposable)
      }
      // Closes the pipe when requestDisposable is disposed.
      with(DockerPipeOwner) { pipe.closeOnDispose(requestDisposable) }
      // pipe will be closed automatically when disposable finished
      attachPipe(pipe, requestDisposable)
    }

    @RequiresEdt
    protected fun attachPipe(pipe: DockerBasePipe, requestDisposable: Disposable): Boolean {
      ThreadingAssertions.softAssertEventDispatchThread()

      var isAttached = false
      // Child of the request, so if the request is disposed while a handler is being built, the
      // marker shows it.
      val disposalMarker = Disposer.newCheckedDisposable()
      try {
        // Returning here leaves isAttached false, so the finally block disposes the marker and the
        // request.
        if (myIsDisposed || !Disposer.tryRegister(/* parent = */ requestDisposable, /* child = */ disposalMarker)) {
          return false
        }
        // Only terminal and log pipes are handled; any other type throws, and the finally block
        // still cleans up.
        isAttached = when (pipe) {
          is DockerTerminalPipe -> attachPipeHandler(
            handler = createTerminal(pipe, title.get(), project),
            requestDisposable = requestDisposable,
            disposalMarker = disposalMarker
          ) { handler ->
            // Setup Resize Handler
            val resizeHandler = pipe.ttyResizeHandler
            (handler as TerminalHandlerBase).setResizeHandler(resizeHandler)
          }
          is DockerLogPipe -> attachPipeHandler(
            handler = DockerConsoleHolder.LogConsole(title.get(), project),
            requestDisposable = requestDisposable,
            disposalMarker = disposalMarker
          ) { logConsole ->
            logConsole.console.setOldSessionEndDate(pipe.lastMessageTimestamp)
            // Every message received by the pipe is printed to the console.
            pipe.subscribe(logConsole::print)
          }
          else -> error("Unknown pipe type")
        }
        // Recorded only on success, so isPipeAttached stays false after failed attempts.
        if (isAttached) {
          myPipe = pipe
        }
        return isAttached
      } finally {
        if (!isAttached) {
          Disposer.dispose(disposalMarker)
          Disposer.dispose(requestDisposable)
        }
      }
    }


    @RequiresEdt
    private inline fun <H : LoggingHandlerBase> attachPipeHandler(handler: H,
                                                                  requestDisposable: Disposable,
                                                                  disposalMarker: CheckedDisposable,
                                                                  configure: (H) -> Unit): Boolean {
      ThreadingAssertions.softAssertEventDispatchThread()

      var isAttached = false
      try {
        // The request becomes a child of the handler, so disposing the handler also disposes the
        // request and the pipe it closes.
        Disposer.register(handler, requestDisposable)
        // A disposed marker means the request was already disposed.
        if (disposalMarker.isDisposed())
          return false

        configure(handler)
        isAttached = attachLoggingHandler(handler)
        return isAttached
      } finally {
        if (!isAttached) {
          Disposer.dispose(handler)
        }
      }
    }

    abstract class SelfSufficient<Pipe : DockerBasePipe> @JvmOverloads constructor(tabManager: DockerTabManager,
                                                         runtime: DockerApplicationRuntime,
                                                         title: Supplier<@Nls String>,
                                                         closeable: Boolean = true,
                                                         preferredPosition: Int? = null,
                                                         makeFocusOnInit: Boolean = false) :
      Piped<DockerApplicationRuntime>(tabManager, runtime, title, closeable, preferredPosition) {

      /**
       * Cleared after the first focus, so the initial focus happens once.
       */
      private var myShouldFocusOnInit = makeFocusOnInit
      open val makeFocusOnPipeChanged = true

      /**
       * Holds the disposable of the current pipe request, or null when the tab is disposed or
       * refuses registration; dropping it lets the next read start a new request.
       */
      private val myPipeRequest = SynchronizedClearableLazy {
        if (myIsDisposed) return@SynchronizedClearableLazy null
        val requestDisposable = Disposer.newCheckedDisposable()
        if (!Disposer.tryRegister(this, requestDisposable)) {
          Disposer.dispose(requestDisposable)
          return@SynchronizedClearableLazy null
        }
        // The pipe is opened asynchronously and attached on the EDT.
        DockerPipeOwner.openAsync(requestDisposable, { producePipe() })
          .thenApplyAsyncOnEdt { pipe ->
            if (!attachPipe(pipe, requestDisposable)) {
              return@thenApplyAsyncOnEdt
            }
            // Because && binds before ||, this focuses when an initial focus is pending, or when
            // focus on change is enabled, a pipe is attached and this tab is not selected.
            if (
              myShouldFocusOnInit ||
              makeFocusOnPipeChanged &&
              isPipeAttached() &&
              tabManager.contentManager.selectedContent != this.content
            ) {
              myShouldFocusOnInit = false
              makeFocus(this.content)
            }
          }
        requestDisposable
      }

      private fun makeFocus(content: Content) {
        tabManager.selectContent(content)
      }

      protected abstract fun producePipe(): CompletableFuture<Pipe>
      protected open fun onRefresh(selected: Boolean) {}

      /**
       * The subclass hook runs first, then a pipe is requested only if none is attached.
       */
      final override fun onRefreshTab(selected: Boolean) {
        onRefresh(selected)
        // if there is already a valid pipe that we can show - then don't try to recreate it
        if (!isPipeAttached()) {
          // Reading the lazy value starts at most one request until it is dropped.
          myPipeRequest.value
        }
      }

      init {
        val listener = DockerEvent.Listener { dockerEvent ->
          if (dockerEvent is DockerEvent.Container.Start && dockerEvent.elementId == runtime.id) {
            // Disposes the previous request, if one exists, closing its pipe, and then starts a
            // fresh request for the restarted container.
            myPipeRequest.drop()?.let { disposer ->
              Disposer.dispose(disposer)
            }
            myPipeRequest.value
          }
        }
        runtime.agent.attachEventListener(listener)
        // Removes the listener from the agent when the tab is disposed.
        Disposer.register(this) {
          runtime.agent.removeEventListener(listener)
        }
      }
    }
  }
}
