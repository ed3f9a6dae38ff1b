package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.ijent.IjentLog
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.StatRequest
import com.intellij.platform.ijent.impl.proto.StatRequestKt
import com.intellij.platform.ijent.impl.proto.StatResult
import com.intellij.platform.ijent.impl.proto.SymlinkPolicy

import kotlinx.coroutines.CoroutineScope

private val LOG = IjentLog.getInstance(GrpcIjentFileSystemApiDelegate::class.java)

/**
 * One-to-one mapping. Being exhaustive, any new policy must be added here to compile.
 */
private fun EelFileSystemApi.SymlinkPolicy.asProtoSymlinkPolicy(): SymlinkPolicy = when (this) {
  EelFileSystemApi.SymlinkPolicy.DO_NOT_RESOLVE -> SymlinkPolicy.DO_NOT_RESOLVE
  EelFileSystemApi.SymlinkPolicy.JUST_RESOLVE -> SymlinkPolicy.JUST_RESOLVE
  EelFileSystemApi.SymlinkPolicy.RESOLVE_AND_FOLLOW -> SymlinkPolicy.RESOLVE_AND_FOLLOW
}

internal suspend fun doStat(
  scope: CoroutineScope,
  stub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  action: StatRequestKt.Dsl.() -> Unit,
): StatResult = IjentUnavailableException.unwrapFromCancellationExceptions {
  wrapGrpcErrors(scope) {
    // The caller's `action` fills a fresh builder before `_build`, so each call sends its own
    // request.
    stub.stat(StatRequestKt.Dsl._create(StatRequest.newBuilder()).apply { action() }._build())
  }
}
