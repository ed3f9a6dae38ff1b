package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.Path
import com.intellij.platform.ijent.impl.proto.nothing

import java.util.concurrent.CancellationException

/**
 * Requests the remote user home directory over gRPC.
 */
internal class UserHomeFetcher(
  private val ijentProcessScope: IjentScope,
  private val ijentStub: IjentGrpcCoroutineStub,
) {
  /// gRPC errors are mapped through [grpcErrorToThrow]; a cancellation that escapes
  /// is turned into a bug by [IjentScope.rogueCancellationToBug].
  suspend operator fun invoke(): String {
    // The nested tries work as in IjentInfoFetcher: a CancellationException that comes out of the
    // gRPC error mapping is still caught by the outer catch.
    val path: Path = try {
      try {
        ijentStub.getUserHome(nothing {})
      }
      catch (err: Exception) {
        throw grpcErrorToThrow(ijentProcessScope, err)
      }
    }
    catch (caughtErr: CancellationException) {
      throw ijentProcessScope.rogueCancellationToBug(caughtErr)
    }
    // Only the path string of the response message is returned.
    return path.path
  }
}
