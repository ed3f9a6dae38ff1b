/*
 * Kotlin DSL over CreateDirectoryResponse.Builder that forwards every property and method to the
 * wrapped builder. A caller gets a Dsl from _create, sets one result field, and calls _build to
 * get the response. All six result fields belong to one oneof group reported by resultCase, so
 * only the field set last stays set, and each has method returns true only for that field.
 */
package com.intellij.platform.ijent.impl.proto

@Suppress("FieldCanBeLocal")
object CreateDirectoryResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: CreateDirectoryResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: CreateDirectoryResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from the builder's current state, so the Dsl must be fully set up before this call.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): CreateDirectoryResponse = _builder.build()

    public var successful: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getSuccessful")
      get() = _builder.getSuccessful()
      @JvmName("setSuccessful")
      set(value) {
        _builder.setSuccessful(value)
      }
    public fun clearSuccessful() {
      _builder.clearSuccessful()
    }
    /**
     * @return Whether the successful field is set.
     */
    public fun hasSuccessful(): kotlin.Boolean {
      return _builder.hasSuccessful()
    }

    /**
     * Setting this replaces any earlier result case. For example, after successful is set, setting
     * dirAlreadyExists makes hasSuccessful return false and resultCase report dirAlreadyExists.
     */
    public var dirAlreadyExists: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getDirAlreadyExists")
      get() = _builder.getDirAlreadyExists()
      @JvmName("setDirAlreadyExists")
      set(value) {
        _builder.setDirAlreadyExists(value)
      }
    public fun clearDirAlreadyExists() {
      // Does nothing unless dirAlreadyExists is the active case.
      _builder.clearDirAlreadyExists()
    }
    /**
     * @return Whether the dirAlreadyExists field is set.
     */
    public fun hasDirAlreadyExists(): kotlin.Boolean {
      return _builder.hasDirAlreadyExists()
    }

    public var fileAlreadyExists: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getFileAlreadyExists")
      get() = _builder.getFileAlreadyExists()
      @JvmName("setFileAlreadyExists")
      set(value) {
        _builder.setFileAlreadyExists(value)
      }
    public fun clearFileAlreadyExists() {
      _builder.clearFileAlreadyExists()
    }
    /**
     * @return Whether the fileAlreadyExists field is set.
     */
    public fun hasFileAlreadyExists(): kotlin.Boolean {
      return _builder.hasFileAlreadyExists()
    }

    public var parentNotFound: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getParentNotFound")
      get() = _builder.getParentNotFound()
      @JvmName("setParentNotFound")
      set(value) {
        _builder.setParentNotFound(value)
      }
    public fun clearParentNotFound() {
      _builder.clearParentNotFound()
    }
    /**
     * @return Whether the parentNotFound field is set.
     */
    public fun hasParentNotFound(): kotlin.Boolean {
      return _builder.hasParentNotFound()
    }

    public var permissionDenied: com.intellij.platform.ijent.impl.proto.Nothing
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
     * Free-text alternative to the fixed result kinds, typed String rather than the package's
     * Nothing type. It shares the same oneof, so setting it discards any result kind set before.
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
     * Tells which of the six result fields is active, or gives the not-set case when none is.
     */
    public val resultCase: CreateDirectoryResponse.ResultCase
      @JvmName("getResultCase")
      get() = _builder.getResultCase()

    public fun clearResult() {
      // Clears whichever result field is active and leaves resultCase in the not-set case.
      _builder.clearResult()
    }
  }
}
