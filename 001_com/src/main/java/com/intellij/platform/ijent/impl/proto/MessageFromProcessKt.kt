/*
 * Builds MessageFromProcess values through a Kotlin DSL over its Builder. The oneof named message
 * holds at most one of three outcomes: startSuccess with a Pid, startFailure with an ErrnoMessage,
 * or exitStatus. Assigning any member replaces whichever was set before. messageCase tells a
 * reader which one was written last, and _build returns a message from the builder's current
 * state.
 */
package com.intellij.platform.ijent.impl.proto

object MessageFromProcessKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.MessageFromProcess.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.MessageFromProcess.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.MessageFromProcess = _builder.build()

    /**
     * Stores the Pid as the active case. Reading it while another case is active returns Pid's
     * default instance, never null, so use hasStartSuccess to test for presence.
     */
    var startSuccess: com.intellij.platform.ijent.impl.proto.Pid
      @JvmName("getStartSuccess")
      get() = _builder.getStartSuccess()
      @JvmName("setStartSuccess")
      set(value) {
        _builder.setStartSuccess(value)
      }
    fun clearStartSuccess() {
      _builder.clearStartSuccess()
    }
    /**
     * @return Whether the startSuccess field is set.
     */
    fun hasStartSuccess(): kotlin.Boolean {
      return _builder.hasStartSuccess()
    }

    /**
     * Assigning startFailure discards any startSuccess or exitStatus set earlier in the same
     * builder.
     */
    var startFailure: com.intellij.platform.ijent.impl.proto.ErrnoMessage
      @JvmName("getStartFailure")
      get() = _builder.getStartFailure()
      @JvmName("setStartFailure")
      set(value) {
        _builder.setStartFailure(value)
      }
    fun clearStartFailure() {
      _builder.clearStartFailure()
    }
    /**
     * @return Whether the startFailure field is set.
     */
    fun hasStartFailure(): kotlin.Boolean {
      return _builder.hasStartFailure()
    }

    /**
     * For example, setting startSuccess and then exitStatus leaves hasStartSuccess false and
     * hasExitStatus true.
     */
    var exitStatus: com.intellij.platform.ijent.impl.proto.ExitStatus
      @JvmName("getExitStatus")
      get() = _builder.getExitStatus()
      @JvmName("setExitStatus")
      set(value) {
        _builder.setExitStatus(value)
      }
    fun clearExitStatus() {
      _builder.clearExitStatus()
    }
    /**
     * @return Whether the exitStatus field is set.
     */
    fun hasExitStatus(): kotlin.Boolean {
      return _builder.hasExitStatus()
    }

    val messageCase: com.intellij.platform.ijent.impl.proto.MessageFromProcess.MessageCase
      /**
       * A when over this case covers every outcome, including MESSAGE_NOT_SET for a fresh builder.
       */
      @JvmName("getMessageCase")
      get() = _builder.getMessageCase()

    /**
     * Empties the oneof whichever member is active, returning messageCase to MESSAGE_NOT_SET.
     */
    fun clearMessage() {
      _builder.clearMessage()
    }
  }
}
