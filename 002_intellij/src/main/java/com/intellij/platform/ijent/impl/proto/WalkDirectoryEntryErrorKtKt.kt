/*
 * Adds a copy DSL for WalkDirectoryEntryError that edits a builder made by toBuilder, and
 * accessors that return null for unset marker kinds.
 */
package com.intellij.platform.ijent.impl.proto

@kotlin.jvm.JvmSynthetic
inline fun WalkDirectoryEntryError.copy(block: WalkDirectoryEntryErrorKt.Dsl.() -> Unit): WalkDirectoryEntryError =
  WalkDirectoryEntryErrorKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Non-null only when permission denied is the set error kind.
 */
val WalkDirectoryEntryErrorOrBuilder.permissionDeniedOrNull: com.google.protobuf.Empty?
  get() = if (hasPermissionDenied()) getPermissionDenied() else null

val WalkDirectoryEntryErrorOrBuilder.pathDoesNotExistOrNull: com.google.protobuf.Empty?
  get() = if (hasPathDoesNotExist()) getPathDoesNotExist() else null
