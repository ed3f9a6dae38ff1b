/*
 * Gives a Kotlin DSL over MessageFromProcessStream.Builder for a message whose oneof named message
 * holds either a data chunk or eof. Writes pass straight to the builder, and _build turns its
 * state into a message.
 */
package com.intellij.platform.ijent.impl.proto

object MessageFromProcessStreamKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.MessageFromProcessStream.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.MessageFromProcessStream.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.MessageFromProcessStream = _builder.build()

    /**
     * Setting data makes it the active case and drops eof. The getter returns a default value
     * rather than null when data isn't the active case.
     */
    var data: com.google.protobuf.ByteString
      @JvmName("getData")
      get() = _builder.getData()
      @JvmName("setData")
      set(value) {
        _builder.setData(value)
      }
    fun clearData() {
      _builder.clearData()
    }
    /**
     * @return Whether the data field is set.
     */
    fun hasData(): kotlin.Boolean {
      return _builder.hasData()
    }

    /**
     * eof shares the oneof with data, so one message can't carry both a chunk and eof. That takes
     * two messages.
     */
    var eof: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getEof")
      get() = _builder.getEof()
      @JvmName("setEof")
      set(value) {
        _builder.setEof(value)
      }
    fun clearEof() {
      _builder.clearEof()
    }
    /**
     * @return Whether the eof field is set.
     */
    fun hasEof(): kotlin.Boolean {
      return _builder.hasEof()
    }

    val messageCase: com.intellij.platform.ijent.impl.proto.MessageFromProcessStream.MessageCase
      /**
       * Lets a reader branch on DATA, EOF or MESSAGE_NOT_SET without calling hasData and hasEof in
       * turn.
       */
      @JvmName("getMessageCase")
      get() = _builder.getMessageCase()

    /**
     * Resets the active case, whichever it is, to MESSAGE_NOT_SET.
     */
    fun clearMessage() {
      _builder.clearMessage()
    }
  }
}
