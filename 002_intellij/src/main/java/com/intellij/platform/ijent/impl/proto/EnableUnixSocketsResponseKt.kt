/*
 * Wraps an EnableUnixSocketsResponse builder so a Kotlin block can set the two socket paths and an
 * optional error as properties. Every read, write and clear goes straight to the one builder
 * passed to _create, and _build turns the result into the message.
 */
package com.intellij.platform.ijent.impl.proto

public object EnableUnixSocketsResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.EnableUnixSocketsResponse = _builder.build()

     /**
      * The socket path fields are plain strings with no has-method. Setting or clearing them only
      * changes the builder, and nothing reaches a message until _build runs.
      */
     public var grpcSocketPath: kotlin.String
      @JvmName("getGrpcSocketPath")
      get() = _builder.getGrpcSocketPath()
      @JvmName("setGrpcSocketPath")
      set(value) {
        _builder.setGrpcSocketPath(value)
      }
    public fun clearGrpcSocketPath() {
      _builder.clearGrpcSocketPath()
    }

     public var binarySocketPath: kotlin.String
      @JvmName("getBinarySocketPath")
      get() = _builder.getBinarySocketPath()
      @JvmName("setBinarySocketPath")
      set(value) {
        _builder.setBinarySocketPath(value)
      }
    public fun clearBinarySocketPath() {
      _builder.clearBinarySocketPath()
    }

     /**
      * error is the only field here with a presence check, so a reader can tell whether a response
      * carries an error by calling hasError.
      */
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
