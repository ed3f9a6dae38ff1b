/*
 * Adds a copy helper that edits a builder of an existing WalkDirectoryBatch, and a nullable
 * accessor for its directory path.
 */
package com.intellij.platform.ijent.impl.proto

@kotlin.jvm.JvmSynthetic
inline fun WalkDirectoryBatch.copy(block: WalkDirectoryBatchKt.Dsl.() -> Unit): WalkDirectoryBatch =
  WalkDirectoryBatchKt.Dsl._create(this.toBuilder()).apply { block() }._build()
val WalkDirectoryBatchOrBuilder.directoryPathOrNull: com.intellij.platform.ijent.impl.proto.Path?
  get() = if (hasDirectoryPath()) getDirectoryPath() else null
