package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentChildProcessScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.StartProcessRequest

// The process management API argument is left at its default.
internal suspend fun createRawProcess(
  scope: IjentChildProcessScope,
  ijentProto: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  startProcessRequest: StartProcessRequest,
): GrpcIjentChildPosixProcess =
  GrpcIjentChildPosixProcess.create(
    scope,
    ijentProto,
    startProcessRequest,
  )
