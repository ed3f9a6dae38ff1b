package com.intellij.platform.ijent.impl.proto

import com.intellij.platform.ijent.impl.proto.Nothing
import kotlinx.coroutines.flow.Flow

/**
 * Nothing here is the imported proto message, so the handler receives a real request value.
 */
internal class WatchChangesFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : (Nothing) -> Flow<WatchEvent> {
  override fun invoke(request: Nothing): Flow<WatchEvent> {
    return base.watchChanges(request)
  }
}
