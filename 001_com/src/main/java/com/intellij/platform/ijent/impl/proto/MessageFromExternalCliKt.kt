/*
 * Wraps MessageFromExternalCli.Builder in a Kotlin builder DSL. The message's payload is a single
 * oneof named message, which holds either stdin bytes or a stdinEof value. Writes go straight to
 * the builder, and _build returns its current state.
 */
package com.intellij.platform.ijent.impl.proto

object MessageFromExternalCliKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.MessageFromExternalCli.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.MessageFromExternalCli.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.MessageFromExternalCli = _builder.build()

    /**
     * Setting stdin makes it the active case and drops any stdinEof set before. Reading it while
     * it isn't active gives a default value rather than null, so check hasStdin or messageCase
     * first.
     */
    var stdin: com.google.protobuf.ByteString
      @JvmName("getStdin")
      get() = _builder.getStdin()
      @JvmName("setStdin")
      set(value) {
        _builder.setStdin(value)
      }
    fun clearStdin() {
      _builder.clearStdin()
    }
    /**
     * @return Whether the stdin field is set.
     */
    fun hasStdin(): kotlin.Boolean {
      return _builder.hasStdin()
    }

    /**
     * For example, setting stdin and then stdinEof leaves only stdinEof set, and hasStdin returns
     * false.
     */
    var stdinEof: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getStdinEof")
      get() = _builder.getStdinEof()
      @JvmName("setStdinEof")
      set(value) {
        _builder.setStdinEof(value)
      }
    fun clearStdinEof() {
      _builder.clearStdinEof()
    }
    /**
     * @return Whether the stdinEof field is set.
     */
    fun hasStdinEof(): kotlin.Boolean {
      return _builder.hasStdinEof()
    }

    /**
     * Reports which member is set, or MESSAGE_NOT_SET when none is, as after clearMessage.
     */
    val messageCase: com.intellij.platform.ijent.impl.proto.MessageFromExternalCli.MessageCase
      @JvmName("getMessageCase")
      get() = _builder.getMessageCase()

    /**
     * Clears whichever member is set. clearStdin and clearStdinEof, by contrast, each act only
     * when their own member is the active case.
     */
    fun clearMessage() {
      _builder.clearMessage()
    }
  }
}
