/*
 * Wraps a gRPC client call listener so that, when a health check call closes, the interceptor gets
 * the method name, the start and finish System.nanoTime values and the numeric status code. The
 * start time is supplied by whoever builds the listener, and the finish time is taken here. Only
 * after that report is the close passed to the wrapped listener.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentLogger
import io.grpc.ClientCall
import io.grpc.ForwardingClientCallListener
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status
import io.grpc.StatusException

/**
 * Reports the outcome of each health check call to the interceptor
 * and fells the IJent session scope if the call leaks UNAVAILABLE.
 */
class HealthCheckCallListener(responseListener: ClientCall.Listener<Any?>,
                              private val interceptor: GrpcIjentHealthCheckInterceptor,
                              private val method: MethodDescriptor<*, *>,
                              private val startTime: Long) :
  ForwardingClientCallListener.SimpleForwardingClientCallListener<Any?>(responseListener) {

  override fun onClose(status: Status, trailers: Metadata) {
    val finishTime = System.nanoTime()
    // Reported before delegating, so the interceptor hears of the call even if the wrapped
    // listener throws.
    interceptor.fireFinished(method.fullMethodName, startTime, status.code.value(), finishTime)
    try {
      super.onClose(status, trailers)
    }
    catch (err: StatusException) {
      // Every Status.Code is listed, so the when needs no else branch.
      when (err.status.code) {
        Status.Code.UNAVAILABLE -> {
          IjentLogger.OTHER_LOG.warn("onClose of ${method.fullMethodName} leaked UNAVAILABLE; felling the session scope", err)
          // After the scope is destroyed the exception is swallowed, and onClose returns normally.
          interceptor.ijentScope.destroy(IllegalStateException("IJent session ended for no known reason: gRPC UNAVAILABLE in the health check", err))
        }
        Status.Code.OK,
        Status.Code.CANCELLED,
        Status.Code.UNKNOWN,
        Status.Code.INVALID_ARGUMENT,
        Status.Code.DEADLINE_EXCEEDED,
        Status.Code.NOT_FOUND,
        Status.Code.ALREADY_EXISTS,
        Status.Code.PERMISSION_DENIED,
        Status.Code.RESOURCE_EXHAUSTED,
        Status.Code.FAILED_PRECONDITION,
        Status.Code.ABORTED,
        Status.Code.OUT_OF_RANGE,
        Status.Code.UNIMPLEMENTED,
        Status.Code.INTERNAL,
        Status.Code.DATA_LOSS,
        Status.Code.UNAUTHENTICATED -> {
          // Every code other than UNAVAILABLE is rethrown, with the StatusException kept as the
          // cause.
          throw RuntimeException("Unexpected error during communication with the health checker of IJent", err)
        }
      }
    }
  }
}
