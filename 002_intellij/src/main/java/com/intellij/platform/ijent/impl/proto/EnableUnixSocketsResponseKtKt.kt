/*
 * Fixes the JVM class name for these top-level functions, keeping it apart from the
 * EnableUnixSocketsResponseKt object. Both functions pass a builder to
 * EnableUnixSocketsResponseKt.Dsl, run the block and build the message. One starts from an empty
 * builder; the other starts from a copy of an existing response and leaves that response
 * unchanged.
 */
@file:kotlin.jvm.JvmName("EnableUnixSocketsResponseKtKt")

package com.intellij.platform.ijent.impl.proto

@kotlin.jvm.JvmName("-initializeenableUnixSocketsResponse")
public inline fun enableUnixSocketsResponse(block: com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponseKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse =
  com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponseKt.Dsl._create(com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse.newBuilder()).apply { block() }._build()
public inline fun com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse.copy(block: com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponseKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse =
    com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
