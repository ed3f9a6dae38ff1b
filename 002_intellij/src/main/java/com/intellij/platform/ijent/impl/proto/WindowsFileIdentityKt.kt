/*
 * Builds WindowsFileIdentity protobuf messages through a Kotlin DSL. Each top-level function wraps
 * a new or copied builder in a Dsl, runs the caller's block against it, then builds the message.
 * Every Dsl property reads and writes the wrapped builder directly, so the last assignment in a
 * block wins.
 */
package com.intellij.platform.ijent.impl.proto

/**
 * The hyphen in the JVM name keeps Java source from calling this method.
 */
@kotlin.jvm.JvmName("-initializewindowsFileIdentity")
inline fun windowsFileIdentity(block: WindowsFileIdentityKt.Dsl.() -> kotlin.Unit): WindowsFileIdentity =
    WindowsFileIdentityKt.Dsl._create(WindowsFileIdentity.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so fields the block leaves alone keep this message's values, and the
 * receiver itself is not changed.
 */
inline fun WindowsFileIdentity.copy(block: WindowsFileIdentityKt.Dsl.() -> kotlin.Unit): WindowsFileIdentity =
    WindowsFileIdentityKt.Dsl._create(this.toBuilder()).apply { block() }._build()
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
object WindowsFileIdentityKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: WindowsFileIdentity.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets the public inline functions reach this internal factory once they are
       * inlined.
       */
      @kotlin.PublishedApi
      internal fun _create(builder: WindowsFileIdentity.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): WindowsFileIdentity = _builder.build()

    var volumeSerialNumber: kotlin.Int
      @JvmName("getVolumeSerialNumber")
      get() = _builder.getVolumeSerialNumber()
      @JvmName("setVolumeSerialNumber")
      set(value) {
        _builder.setVolumeSerialNumber(value)
      }
    /**
     * Resets the field in the builder to its protobuf default.
     */
    fun clearVolumeSerialNumber() {
      _builder.clearVolumeSerialNumber()
    }

    var fileIndexHigh: kotlin.Int
      @JvmName("getFileIndexHigh")
      get() = _builder.getFileIndexHigh()
      @JvmName("setFileIndexHigh")
      set(value) {
        _builder.setFileIndexHigh(value)
      }
    fun clearFileIndexHigh() {
      _builder.clearFileIndexHigh()
    }

    var fileIndexLow: kotlin.Int
      @JvmName("getFileIndexLow")
      get() = _builder.getFileIndexLow()
      @JvmName("setFileIndexLow")
      set(value) {
        _builder.setFileIndexLow(value)
      }
    fun clearFileIndexLow() {
      _builder.clearFileIndexLow()
    }
  }
}
