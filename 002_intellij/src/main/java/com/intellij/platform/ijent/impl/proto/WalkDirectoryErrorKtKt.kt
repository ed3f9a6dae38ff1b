/*
 * Top-level entry points for WalkDirectoryError. walkDirectoryError builds a message from an empty
 * builder, and copy builds a modified copy of an existing message. Both run a block on
 * WalkDirectoryErrorKt.Dsl and then build once. The OrNull properties return null for an absent
 * field instead of its default instance. The file-level JvmName fixes the name of the Java class
 * that holds these members.
 */
@file:JvmName("WalkDirectoryErrorKtKt")

package com.intellij.platform.ijent.impl.proto

/**
 * Fields the block does not set keep their defaults, and no error kind is present unless the block
 * sets one.
 */
@kotlin.jvm.JvmName("-initializewalkDirectoryError")
public inline fun walkDirectoryError(block: com.intellij.platform.ijent.impl.proto.WalkDirectoryErrorKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.WalkDirectoryError =
  com.intellij.platform.ijent.impl.proto.WalkDirectoryErrorKt.Dsl._create(com.intellij.platform.ijent.impl.proto.WalkDirectoryError.newBuilder()).apply { block() }._build()

/**
 * All fields of the receiver carry over. Setting a different error kind in the block replaces the
 * one copied from the receiver.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.intellij.platform.ijent.impl.proto.WalkDirectoryError.copy(block: com.intellij.platform.ijent.impl.proto.WalkDirectoryErrorKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.WalkDirectoryError =
  com.intellij.platform.ijent.impl.proto.WalkDirectoryErrorKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * @return The directoryPath, or null if not set.
 */
public val com.intellij.platform.ijent.impl.proto.WalkDirectoryErrorOrBuilder.directoryPathOrNull: com.intellij.platform.ijent.impl.proto.Path?
  get() = if (hasDirectoryPath()) getDirectoryPath() else null

/**
 * @return The permissionDenied, or null if not set.
 */
public val com.intellij.platform.ijent.impl.proto.WalkDirectoryErrorOrBuilder.permissionDeniedOrNull: com.google.protobuf.Empty?
  get() = if (hasPermissionDenied()) getPermissionDenied() else null

/**
 * @return The pathDoesNotExist, or null if not set.
 */
public val com.intellij.platform.ijent.impl.proto.WalkDirectoryErrorOrBuilder.pathDoesNotExistOrNull: com.google.protobuf.Empty?
  get() = if (hasPathDoesNotExist()) getPathDoesNotExist() else null
