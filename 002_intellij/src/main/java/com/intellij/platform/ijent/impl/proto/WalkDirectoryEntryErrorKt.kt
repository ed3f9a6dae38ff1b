/*
 * Builds WalkDirectoryEntryError values through a Kotlin DSL over the message's builder:
 * walkDirectoryEntryError hands a fresh builder to Dsl._create, runs the caller's block and
 * returns the result of _build. The error is one of three kinds held in an errorType oneof:
 * permissionDenied and pathDoesNotExist each hold an Empty message that acts as a bare marker,
 * while other holds a text. Setting one kind replaces whichever kind was set before, so the last
 * setter called in the block decides the kind.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

@JvmName("-initializewalkDirectoryEntryError")
inline fun walkDirectoryEntryError(block: WalkDirectoryEntryErrorKt.Dsl.() -> Unit): WalkDirectoryEntryError =
  WalkDirectoryEntryErrorKt.Dsl._create(WalkDirectoryEntryError.newBuilder()).apply { block() }._build()

object WalkDirectoryEntryErrorKt {
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: WalkDirectoryEntryError.Builder
  ) {
    companion object {
      @JvmSynthetic
      @PublishedApi
      internal fun _create(builder: WalkDirectoryEntryError.Builder): Dsl = Dsl(builder)
    }

    @JvmSynthetic
    @PublishedApi
    internal fun _build(): WalkDirectoryEntryError = _builder.build()

    /**
     * Setting any Empty instance, such as Empty.getDefaultInstance(), marks the error as
     * permission denied, since the value itself carries no data.
     */
    var permissionDenied: com.google.protobuf.Empty
      @JvmName("getPermissionDenied")
      get() = _builder.getPermissionDenied()
      @JvmName("setPermissionDenied")
      set(value) {
        _builder.setPermissionDenied(value)
      }

    @JvmName("clearPermissionDenied")
    fun clearPermissionDenied() {
      _builder.clearPermissionDenied()
    }

    /**
     * @return Whether the permissionDenied field is set.
     */
    @JvmName("hasPermissionDenied")
    fun hasPermissionDenied(): Boolean {
      return _builder.hasPermissionDenied()
    }

    var pathDoesNotExist: com.google.protobuf.Empty
      @JvmName("getPathDoesNotExist")
      get() = _builder.getPathDoesNotExist()
      @JvmName("setPathDoesNotExist")
      set(value) {
        _builder.setPathDoesNotExist(value)
      }

    @JvmName("clearPathDoesNotExist")
    fun clearPathDoesNotExist() {
      _builder.clearPathDoesNotExist()
    }

    /**
     * @return Whether the pathDoesNotExist field is set.
     */
    @JvmName("hasPathDoesNotExist")
    fun hasPathDoesNotExist(): Boolean {
      return _builder.hasPathDoesNotExist()
    }

    /**
     * Holds a text for this kind; the getter's result is only meaningful when hasOther() returns
     * true.
     */
    var other: kotlin.String
      @JvmName("getOther")
      get() = _builder.getOther()
      @JvmName("setOther")
      set(value) {
        _builder.setOther(value)
      }

    @JvmName("clearOther")
    fun clearOther() {
      _builder.clearOther()
    }

    /**
     * @return Whether the other field is set.
     */
    @JvmName("hasOther")
    fun hasOther(): Boolean {
      return _builder.hasOther()
    }
    /**
     * For example, after permissionDenied and then other are set in one block, this reports the
     * other case, and after clearErrorType it reports that no kind is set.
     */
    val errorTypeCase: WalkDirectoryEntryError.ErrorTypeCase
      @JvmName("getErrorTypeCase")
      get() = _builder.getErrorTypeCase()

    @JvmName("clearErrorType")
    fun clearErrorType() {
      _builder.clearErrorType()
    }
  }
}
