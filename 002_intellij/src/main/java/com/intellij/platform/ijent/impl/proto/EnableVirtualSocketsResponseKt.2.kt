package com.intellij.platform.ijent.impl.proto

/**
 * Builds a message by running the block on a fresh builder; fields the block leaves unset keep
 * their proto3 defaults in the result.
 */
@kotlin.jvm.JvmName("-initializeenableVirtualSocketsResponse")
inline fun enableVirtualSocketsResponse(block: EnableVirtualSocketsResponseKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse =
  EnableVirtualSocketsResponseKt.Dsl._create(com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse.newBuilder()).apply { block() }._build()
/**
 * Holds the Kotlin DSL for this message, which has no fields, so the DSL only creates and builds.
 */
public object EnableVirtualSocketsResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse = _builder.build()
  }
}
/**
 * Starts from toBuilder(), so every field of the receiver is kept unless the block changes it; the
 * receiver itself is not modified.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse.copy(block: EnableVirtualSocketsResponseKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse =
  EnableVirtualSocketsResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
