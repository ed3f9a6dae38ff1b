package com.intellij.platform.ijent.impl.proto

import com.intellij.platform.ijent.impl.proto.Nothing

/**
 * The explicit import makes Nothing here the proto message type, not Kotlin's bottom type Nothing.
 */
internal class LogLevelFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (LogLevelRequest) -> Nothing {
  override suspend fun invoke(request: LogLevelRequest): Nothing {
    return base.logLevel(request)
  }
}
