package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelArchiveApi
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub

/**
 * Archives handled by the agent itself, on the scope and stub of its session.
 */
internal class IjentNativeArchiveApi(
  private val coroutineScope: IjentScope,
  private val ijentStub: IjentGrpcCoroutineStub,
) : EelArchiveApi
