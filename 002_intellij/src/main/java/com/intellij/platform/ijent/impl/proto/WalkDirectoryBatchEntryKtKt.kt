/*
 * Top-level helpers for WalkDirectoryBatchEntry: they build a fresh message or an edited copy
 * through the Dsl, and give nullable views of the entry and error results.
 */
@file:JvmName("WalkDirectoryBatchEntryKtKt")

package com.intellij.platform.ijent.impl.proto

/**
 * Starts from an empty builder, so any field not set in block keeps its protobuf default.
 */
@kotlin.jvm.JvmName("-initializewalkDirectoryBatchEntry")
@kotlin.jvm.JvmSynthetic
public inline fun walkDirectoryBatchEntry(block: com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntryKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry =
  com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntryKt.Dsl._create(com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so the receiver is left as it is, and the result carries its fields
 * plus the edits made in block.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry.copy(block: com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntryKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntry =
  com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntryKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Null unless entry is the active result, so callers don't get the default instance that getEntry
 * would return. It works on both messages and builders.
 */
public val com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntryOrBuilder.entryOrNull: com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry?
  get() = if (hasEntry()) getEntry() else null

/**
 * Follows the same rule for error: null unless error is the active result.
 */
public val com.intellij.platform.ijent.impl.proto.WalkDirectoryBatchEntryOrBuilder.errorOrNull: com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryError?
  get() = if (hasError()) getError() else null
