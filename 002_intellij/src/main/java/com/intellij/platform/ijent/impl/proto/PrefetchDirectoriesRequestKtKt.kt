/*
 * Entry points of the PrefetchDirectoriesRequest DSL; each wraps a builder in a Dsl, runs the
 * caller's block on it and builds the result.
 */
@file:JvmName("PrefetchDirectoriesRequestKtKt")

package com.intellij.platform.ijent.impl.proto

/**
 * Starts from an empty builder, so roots holds only the paths added in block, in the order they
 * were added.
 */
@kotlin.jvm.JvmName("-initializeprefetchDirectoriesRequest")
@kotlin.jvm.JvmSynthetic
public inline fun prefetchDirectoriesRequest(block: com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequestKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest =
  com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequestKt.Dsl._create(com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so the receiver stays as it is, and `roots += p` in block appends after
 * the roots it already had.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest.copy(block: com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequestKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest =
  com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
