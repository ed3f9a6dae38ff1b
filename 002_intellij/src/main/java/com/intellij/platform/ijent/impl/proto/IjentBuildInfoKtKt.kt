/*
 * Gives the entry points of the IjentBuildInfo DSL: ijentBuildInfo fills a new builder from the
 * block, and copy starts from the receiver's toBuilder, so fields the block does not assign keep
 * their current values.
 */
@file:JvmName("IjentBuildInfoKtKt")

package com.intellij.platform.ijent.impl.proto

@kotlin.jvm.JvmName("-initializeijentBuildInfo")
inline fun ijentBuildInfo(block: com.intellij.platform.ijent.impl.proto.IjentBuildInfoKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.IjentBuildInfo =
  com.intellij.platform.ijent.impl.proto.IjentBuildInfoKt.Dsl._create(com.intellij.platform.ijent.impl.proto.IjentBuildInfo.newBuilder()).apply { block() }._build()
/**
 * For example, info.copy { protocolHash = h } returns a message with info's version and the new
 * hash, and info itself is unchanged.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.intellij.platform.ijent.impl.proto.IjentBuildInfo.copy(block: com.intellij.platform.ijent.impl.proto.IjentBuildInfoKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.IjentBuildInfo =
  com.intellij.platform.ijent.impl.proto.IjentBuildInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
