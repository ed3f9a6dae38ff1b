/*
 * Wraps a CreateExternalCliRequest builder in a Kotlin block, so filePrefix and exactName can be
 * read and assigned as properties that forward straight to the builder. _build then produces the
 * message.
 */
package com.intellij.platform.ijent.impl.proto

public object CreateExternalCliRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest = _builder.build()

     /**
      * Neither filePrefix nor exactName has a has-method, so code inside the block cannot ask
      * whether either was set. Clearing a field puts it back to its default.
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
