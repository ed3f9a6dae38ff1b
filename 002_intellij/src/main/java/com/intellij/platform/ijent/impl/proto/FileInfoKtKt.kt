/*
 * Supplies the entry points of the FileInfo builder DSL and accessors that return null for absent
 * message fields. fileInfo and copy both wrap a builder in FileInfoKt.Dsl, run the caller's block
 * on it and build the result. The OrNull extensions are declared on FileInfoOrBuilder, so they
 * work on a built FileInfo and on a builder still being filled, and the Dsl's own OrNull
 * properties read through them.
 */
@file:JvmName("FileInfoKtKt")

package com.intellij.platform.ijent.impl.proto

/**
 * Starts from an empty builder, so any field the block does not assign keeps its default; the JVM
 * name begins with a hyphen, which Java source cannot refer to.
 */
@kotlin.jvm.JvmName("-initializefileInfo")
inline fun fileInfo(block: com.intellij.platform.ijent.impl.proto.FileInfoKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.FileInfo =
  com.intellij.platform.ijent.impl.proto.FileInfoKt.Dsl._create(com.intellij.platform.ijent.impl.proto.FileInfo.newBuilder()).apply { block() }._build()
/**
 * Starts from the receiver's toBuilder, so fields the block leaves alone keep the receiver's
 * values; for example, file.copy { size = 10 } differs from file only in size, and file itself is
 * unchanged.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.intellij.platform.ijent.impl.proto.FileInfo.copy(block: com.intellij.platform.ijent.impl.proto.FileInfoKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.FileInfo =
  com.intellij.platform.ijent.impl.proto.FileInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Checks hasSymlinkPath first because the plain getter never returns null for an unset message
 * field; each OrNull property below uses the same check.
 */
public val com.intellij.platform.ijent.impl.proto.FileInfoOrBuilder.symlinkPathOrNull: com.intellij.platform.ijent.impl.proto.Path?
  get() = if (hasSymlinkPath()) getSymlinkPath() else null

public val com.intellij.platform.ijent.impl.proto.FileInfoOrBuilder.permissionsPosixOrNull: com.intellij.platform.ijent.impl.proto.PosixPermissions?
  get() = if (hasPermissionsPosix()) getPermissionsPosix() else null

public val com.intellij.platform.ijent.impl.proto.FileInfoOrBuilder.permissionsWindowsOrNull: com.intellij.platform.ijent.impl.proto.WindowsPermissions?
  get() = if (hasPermissionsWindows()) getPermissionsWindows() else null

public val com.intellij.platform.ijent.impl.proto.FileInfoOrBuilder.lastModifiedTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
  get() = if (hasLastModifiedTime()) getLastModifiedTime() else null

public val com.intellij.platform.ijent.impl.proto.FileInfoOrBuilder.lastAccessTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
  get() = if (hasLastAccessTime()) getLastAccessTime() else null

public val com.intellij.platform.ijent.impl.proto.FileInfoOrBuilder.creationTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
  get() = if (hasCreationTime()) getCreationTime() else null

public val com.intellij.platform.ijent.impl.proto.FileInfoOrBuilder.posixIdentityOrNull: com.intellij.platform.ijent.impl.proto.PosixFileIdentity?
  get() = if (hasPosixIdentity()) getPosixIdentity() else null

public val com.intellij.platform.ijent.impl.proto.FileInfoOrBuilder.windowsIdentityOrNull: com.intellij.platform.ijent.impl.proto.WindowsFileIdentity?
  get() = if (hasWindowsIdentity()) getWindowsIdentity() else null
