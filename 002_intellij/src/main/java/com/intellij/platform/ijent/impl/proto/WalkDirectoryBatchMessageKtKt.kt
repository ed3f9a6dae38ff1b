/*
 * Gives WalkDirectoryBatchMessage a copy DSL that starts from toBuilder, so unchanged fields keep
 * their values, plus accessors that return null for an unset payload.
 */
package com.intellij.platform.ijent.impl.proto

@kotlin.jvm.JvmSynthetic
inline fun WalkDirectoryBatchMessage.copy(block: WalkDirectoryBatchMessageKt.Dsl.() -> Unit): WalkDirectoryBatchMessage =
  WalkDirectoryBatchMessageKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Null unless batch is the payload case; errorOrNull below works the same way for error.
 */
val WalkDirectoryBatchMessageOrBuilder.batchOrNull: com.intellij.platform.ijent.impl.proto.WalkDirectoryBatch?
  get() = if (hasBatch()) getBatch() else null

val WalkDirectoryBatchMessageOrBuilder.errorOrNull: com.intellij.platform.ijent.impl.proto.WalkDirectoryError?
  get() = if (hasError()) getError() else null
