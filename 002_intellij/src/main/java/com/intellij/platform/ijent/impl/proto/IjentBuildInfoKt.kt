/*
 * Wraps an IjentBuildInfo.Builder so that its two string fields, version and protocolHash, can be
 * assigned inside a Kotlin lambda. ijentBuildInfo and copy get the Dsl from _create, run the block
 * and then call _build, and each property reads or writes the wrapped builder directly.
 */
package com.intellij.platform.ijent.impl.proto

object IjentBuildInfoKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.IjentBuildInfo.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.IjentBuildInfo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.IjentBuildInfo = _builder.build()

     /**
      * Neither string field has a has method, so an unset version reads as its default rather than
      * null, and clearVersion puts that default back.
      */
     var version: kotlin.String
      @JvmName("getVersion")
      get() = _builder.getVersion()
      @JvmName("setVersion")
      set(value) {
        _builder.setVersion(value)
      }
    fun clearVersion() {
      _builder.clearVersion()
    }

     var protocolHash: kotlin.String
      @JvmName("getProtocolHash")
      get() = _builder.getProtocolHash()
      @JvmName("setProtocolHash")
      set(value) {
        _builder.setProtocolHash(value)
      }
    fun clearProtocolHash() {
      _builder.clearProtocolHash()
    }
  }
}
