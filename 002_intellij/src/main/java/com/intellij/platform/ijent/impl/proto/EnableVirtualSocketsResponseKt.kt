/*
 * Builds and copies EnableVirtualSocketsResponse messages with a Kotlin block.
 * enableVirtualSocketsResponse passes an empty builder to EnableVirtualSocketsResponseKt.Dsl, and
 * copy passes toBuilder() of an existing response. In both cases the block sets or clears fields
 * on that one builder, and _build turns it into the returned message. The two ports are Ints and
 * error is a String, each forwarded unchanged to the builder.
 */
package com.intellij.platform.ijent.impl.proto

@kotlin.jvm.JvmName("-initializeenableVirtualSocketsResponse")
inline fun enableVirtualSocketsResponse(block: EnableVirtualSocketsResponseKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse =
  EnableVirtualSocketsResponseKt.Dsl._create(com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse.newBuilder()).apply { block() }._build()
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

     /**
      * grpcServerPort has no has-method, so reading it returns a value whether or not it was
      * assigned. binaryServerPort and error do offer presence checks.
      */
     public var grpcServerPort: kotlin.Int
      @JvmName("getGrpcServerPort")
      get() = _builder.getGrpcServerPort()
      @JvmName("setGrpcServerPort")
      set(value) {
        _builder.setGrpcServerPort(value)
      }
    public fun clearGrpcServerPort() {
      _builder.clearGrpcServerPort()
    }

     public var binaryServerPort: kotlin.Int
      @JvmName("getBinaryServerPort")
      get() = _builder.getBinaryServerPort()
      @JvmName("setBinaryServerPort")
      set(value) {
        _builder.setBinaryServerPort(value)
      }
    /**
     * Calling clearBinaryServerPort makes hasBinaryServerPort false again, so a later build leaves
     * the port out even if it was assigned earlier in the block.
     */
    public fun clearBinaryServerPort() {
      _builder.clearBinaryServerPort()
    }
    /**
     * @return Whether the binaryServerPort field is set.
     */
    public fun hasBinaryServerPort(): kotlin.Boolean {
      return _builder.hasBinaryServerPort()
    }

     public var error: kotlin.String
      @JvmName("getError")
      get() = _builder.getError()
      @JvmName("setError")
      set(value) {
        _builder.setError(value)
      }
    public fun clearError() {
      _builder.clearError()
    }
    /**
     * @return Whether the error field is set.
     */
    public fun hasError(): kotlin.Boolean {
      return _builder.hasError()
    }
  }
}
/**
 * JvmSynthetic hides copy from Java. Kotlin callers write resp.copy { clearError() } to keep the
 * same ports without an error.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse.copy(block: EnableVirtualSocketsResponseKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.EnableVirtualSocketsResponse =
  EnableVirtualSocketsResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
