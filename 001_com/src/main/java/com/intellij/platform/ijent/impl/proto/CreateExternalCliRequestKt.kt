/*
 * Kotlin DSL over CreateExternalCliRequest.Builder. _create wraps a builder, the two string
 * properties forward to it, and _build yields the request.
 */
package com.intellij.platform.ijent.impl.proto

@Suppress("FieldCanBeLocal")
object CreateExternalCliRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: CreateExternalCliRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: CreateExternalCliRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): CreateExternalCliRequest = _builder.build()

    /**
     * This field has no has method, so it does not track presence. After clearFilePrefix it reads
     * as the default value, exactly as if it had never been set.
     */
    public var filePrefix: kotlin.String
      @JvmName("getFilePrefix")
      get() = _builder.getFilePrefix()
      @JvmName("setFilePrefix")
      set(value) {
        _builder.setFilePrefix(value)
      }
    public fun clearFilePrefix() {
      _builder.clearFilePrefix()
    }

    /**
     * Independent of filePrefix and outside any oneof, so both fields may hold values at the same
     * time. Clearing one does not affect the other.
     */
    public var exactName: kotlin.String
      @JvmName("getExactName")
      get() = _builder.getExactName()
      @JvmName("setExactName")
      set(value) {
        _builder.setExactName(value)
      }
    public fun clearExactName() {
      _builder.clearExactName()
    }
  }
}
