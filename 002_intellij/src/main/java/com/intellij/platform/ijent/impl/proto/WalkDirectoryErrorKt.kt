/*
 * Holds the Kotlin DSL for WalkDirectoryError messages, which walkDirectoryError and copy create,
 * run a block against and build once. Each Dsl member forwards to one wrapped
 * WalkDirectoryError.Builder. The error kind is a group tracked by errorTypeCase, and
 * clearErrorType empties it. The Empty-typed kinds carry no data, so their presence is the whole
 * signal.
 */
package com.intellij.platform.ijent.impl.proto

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object WalkDirectoryErrorKt {
  /**
   * The DSL marker keeps nested DSL receivers apart. Only _create can construct a Dsl.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.WalkDirectoryError.Builder
  ) {
    public companion object {
      /**
       * Published so the public inline builder functions can call it after inlining.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.WalkDirectoryError.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds the message from the builder's current state once the caller's block is done.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.WalkDirectoryError = _builder.build()

    public var directoryPath: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getDirectoryPath")
      get() = _builder.getDirectoryPath()
      @JvmName("setDirectoryPath")
      set(value) {
        _builder.setDirectoryPath(value)
      }
    public fun clearDirectoryPath() {
      _builder.clearDirectoryPath()
    }
    /**
     * @return Whether the directoryPath field is set.
     */
    public fun hasDirectoryPath(): kotlin.Boolean {
      return _builder.hasDirectoryPath()
    }

    /**
     * Empty has no fields, so marking this error means setting Empty.getDefaultInstance() and
     * reading it means calling hasPermissionDenied.
     */
    public var permissionDenied: com.google.protobuf.Empty
      @JvmName("getPermissionDenied")
      get() = _builder.getPermissionDenied()
      @JvmName("setPermissionDenied")
      set(value) {
        _builder.setPermissionDenied(value)
      }
    public fun clearPermissionDenied() {
      _builder.clearPermissionDenied()
    }
    /**
     * @return Whether the permissionDenied field is set.
     */
    public fun hasPermissionDenied(): kotlin.Boolean {
      return _builder.hasPermissionDenied()
    }

    /**
     * Same pattern as permissionDenied: presence alone carries the meaning.
     */
    public var pathDoesNotExist: com.google.protobuf.Empty
      @JvmName("getPathDoesNotExist")
      get() = _builder.getPathDoesNotExist()
      @JvmName("setPathDoesNotExist")
      set(value) {
        _builder.setPathDoesNotExist(value)
      }
    public fun clearPathDoesNotExist() {
      _builder.clearPathDoesNotExist()
    }
    /**
     * @return Whether the pathDoesNotExist field is set.
     */
    public fun hasPathDoesNotExist(): kotlin.Boolean {
      return _builder.hasPathDoesNotExist()
    }

    /**
     * Free-text error kind. hasOther tells a set value from an unset one, independent of the
     * string's content.
     */
    public var other: kotlin.String
      @JvmName("getOther")
      get() = _builder.getOther()
      @JvmName("setOther")
      set(value) {
        _builder.setOther(value)
      }
    public fun clearOther() {
      _builder.clearOther()
    }
    /**
     * @return Whether the other field is set.
     */
    public fun hasOther(): kotlin.Boolean {
      return _builder.hasOther()
    }

    /**
     * Names which error kind is currently present, if any.
     */
    public val errorTypeCase: com.intellij.platform.ijent.impl.proto.WalkDirectoryError.ErrorTypeCase
      @JvmName("getErrorTypeCase")
      get() = _builder.getErrorTypeCase()

    /**
     * Clears whichever error type field is set.
     */
    public fun clearErrorType() {
      _builder.clearErrorType()
    }
  }
}
