package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.IjentInfoResponse
import com.intellij.platform.ijent.impl.proto.nothing

import java.util.concurrent.CancellationException

/**
 * Requests the remote IJent info over gRPC.
 */
internal class IjentInfoFetcher(
  private val ijentProcessScope: IjentScope,
  private val ijentStub: IjentGrpcCoroutineStub,
) {
  /// gRPC errors are mapped through [grpcErrorToThrow]; a cancellation that escapes
  /// is turned into a bug by [IjentScope.rogueCancellationToBug].
  suspend operator fun invoke(): IjentInfoResponse {
    // The outer try encloses the inner catch, so a CancellationException that grpcErrorToThrow
    // returns or passes through is still converted rather than escaping as a cancellation.
    try {
      return try {
        ijentStub.ijentInfo(nothing {})
      }
      catch (err: Exception) {
        // CancellationException is also an Exception, so it goes through this mapping before the
        // outer catch sees it.
        throw grpcErrorToThrow(ijentProcessScope, err)
      }
    }
    catch (caughtErr: CancellationException) {
      throw ijentProcessScope.rogueCancellationToBug(caughtErr)
    }
  }
}
