/*
 * Application-level service that owns a coroutine scope supplied by the platform. It hands out
 * coroutines, futures, suspending lazies and child scopes built on that scope, so they end when
 * the scope is cancelled. Only launch adds an exception handler, which logs a NotFoundException as
 * a warning and anything else as an error. The other builders leave failures in their own result
 * objects.
 */
package com.intellij.docker

import com.github.dockerjava.api.exception.NotFoundException
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.util.coroutines.childScope
import com.intellij.util.suspendingLazy
import com.intellij.util.SuspendingLazy
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.future.future

@ApiStatus.Internal
@Service
class DockerMainCoroutineScopeHolder(private val myScope: CoroutineScope) {

  companion object {
    private val LOG = Logger.getInstance(DockerMainCoroutineScopeHolder::class.java)

    // Objects removed on the Docker side only produce a warning instead of an error report
    private val notFoundAwareExceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(
      CoroutineExceptionHandler.Key), CoroutineExceptionHandler {

      override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (exception is NotFoundException) {
          LOG.warn("The Docker object is gone", exception)
        } else {
          LOG.error(exception)
        }
      }
    }

    fun getInstance(): DockerMainCoroutineScopeHolder = service<DockerMainCoroutineScopeHolder>()
  }

  /**
   * The handler is added after the caller's context, so it replaces any exception handler the
   * caller passed.
   */
  fun launch(context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit): Job {
    return myScope.launch(context + notFoundAwareExceptionHandler, start, block)
  }

  /**
   * Unlike launch, no handler is added; async keeps a failure in the Deferred and rethrows it to
   * whoever calls await.
   */
  fun <T> runAsync(context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> T): Deferred<T> {
    return myScope.async(context, start, block)
  }

  fun <T> suspendingLazy(initializerContext: CoroutineContext = EmptyCoroutineContext, initializer: suspend CoroutineScope.() -> T): SuspendingLazy<T> {
    return myScope.suspendingLazy(initializerContext, initializer)
  }

  /**
   * A failure completes the returned future exceptionally instead of reaching the logging handler.
   */
  fun <T> future(context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> T): CompletableFuture<T> {
    return myScope.future(context, start, block)
  }

  /**
   * With supervisor true, one failing child of the new scope does not cancel its siblings or the
   * new scope itself.
   */
  fun createChildScope(context: CoroutineContext = EmptyCoroutineContext, supervisor: Boolean = true): CoroutineScope {
    return myScope.childScope("Docker main scope child", context, supervisor)
  }

  fun createNamedChildScope(name: String): CoroutineScope = myScope.childScope(name)

  /**
   * Exposes the raw scope; coroutines started on it directly do not get the not-found logging
   * handler.
   */
  @DelicateCoroutinesApi
  val scope = myScope
}
