/*
 * Wraps the protobuf builder of PosixFileIdentity in a Kotlin Dsl with two Long fields, inodeDev
 * and inodeIno, each read and written straight through the builder.
 */
package com.intellij.platform.ijent.impl.proto

object PosixFileIdentityKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.PosixFileIdentity.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.PosixFileIdentity.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.PosixFileIdentity = _builder.build()

     /**
      * These fields have no has-method, so an unset field and an explicit 0 read the same, and
      * clearInodeDev() sets the value back to 0.
      */
     var inodeDev: kotlin.Long
      @JvmName("getInodeDev")
      get() = _builder.getInodeDev()
      @JvmName("setInodeDev")
      set(value) {
        _builder.setInodeDev(value)
      }
    fun clearInodeDev() {
      _builder.clearInodeDev()
    }

     var inodeIno: kotlin.Long
      @JvmName("getInodeIno")
      get() = _builder.getInodeIno()
      @JvmName("setInodeIno")
      set(value) {
        _builder.setInodeIno(value)
      }
    fun clearInodeIno() {
      _builder.clearInodeIno()
    }
  }
}
