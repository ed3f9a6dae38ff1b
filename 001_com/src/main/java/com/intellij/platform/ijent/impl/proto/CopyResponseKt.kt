/*
 * Wraps a CopyResponse.Builder in a Kotlin DSL whose properties and methods all forward straight
 * to that builder, so all state lives in the builder. A caller gets a Dsl from _create, sets one
 * of the result fields, and turns it into a CopyResponse with _build. The result fields form one
 * oneof group. resultCase reports which field is active, and setting any field replaces the one
 * set before it.
 */
package com.intellij.platform.ijent.impl.proto

@Suppress("FieldCanBeLocal")
object CopyResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: CopyResponse.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets public inline code call this internal factory, and JvmSynthetic hides it
       * from Java callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: CopyResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Returns a message built from the builder's current contents, so set every wanted field
     * before calling it. The message is immutable, so later changes to the Dsl do not reach a
     * message already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): CopyResponse = _builder.build()

    /**
     * The type is the package's own Nothing type, not kotlin.Nothing. Setting it makes successful
     * the active result case and drops whichever case was active before. Reading it while another
     * case is active gives the type's default value, not null.
     */
    public var successful: com.intellij.platform.ijent.impl.proto.Nothing
      /**
       * JvmName fixes the JVM accessor names to getSuccessful and setSuccessful.
       */
      @JvmName("getSuccessful")
      get() = _builder.getSuccessful()
      @JvmName("setSuccessful")
      set(value) {
        _builder.setSuccessful(value)
      }
    public fun clearSuccessful() {
      // Clears the field only if successful is the active case; otherwise the result is left as it
      // was.
      _builder.clearSuccessful()
    }
    /**
     * @return Whether the successful field is set.
     */
    public fun hasSuccessful(): kotlin.Boolean {
      // Returns true exactly when successful is the active result case, so at most one has method
      // of this class returns true at a time.
      return _builder.hasSuccessful()
    }

    public var sourceDoesNotExist: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getSourceDoesNotExist")
      get() = _builder.getSourceDoesNotExist()
      @JvmName("setSourceDoesNotExist")
      set(value) {
        _builder.setSourceDoesNotExist(value)
      }
    public fun clearSourceDoesNotExist() {
      _builder.clearSourceDoesNotExist()
    }
    /**
     * @return Whether the sourceDoesNotExist field is set.
     */
    public fun hasSourceDoesNotExist(): kotlin.Boolean {
      return _builder.hasSourceDoesNotExist()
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

    public var notEnoughSpace: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getNotEnoughSpace")
      get() = _builder.getNotEnoughSpace()
      @JvmName("setNotEnoughSpace")
      set(value) {
        _builder.setNotEnoughSpace(value)
      }
    public fun clearNotEnoughSpace() {
      _builder.clearNotEnoughSpace()
    }
    /**
     * @return Whether the notEnoughSpace field is set.
     */
    public fun hasNotEnoughSpace(): kotlin.Boolean {
      return _builder.hasNotEnoughSpace()
    }

    public var internalFileSystemError: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getInternalFileSystemError")
      get() = _builder.getInternalFileSystemError()
      @JvmName("setInternalFileSystemError")
      set(value) {
        _builder.setInternalFileSystemError(value)
      }
    public fun clearInternalFileSystemError() {
      _builder.clearInternalFileSystemError()
    }
    /**
     * @return Whether the internalFileSystemError field is set.
     */
    public fun hasInternalFileSystemError(): kotlin.Boolean {
      return _builder.hasInternalFileSystemError()
    }

    public var nameTooLong: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getNameTooLong")
      get() = _builder.getNameTooLong()
      @JvmName("setNameTooLong")
      set(value) {
        _builder.setNameTooLong(value)
      }
    public fun clearNameTooLong() {
      _builder.clearNameTooLong()
    }
    /**
     * @return Whether the nameTooLong field is set.
     */
    public fun hasNameTooLong(): kotlin.Boolean {
      return _builder.hasNameTooLong()
    }

    public var readOnlyFileSystem: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getReadOnlyFileSystem")
      get() = _builder.getReadOnlyFileSystem()
      @JvmName("setReadOnlyFileSystem")
      set(value) {
        _builder.setReadOnlyFileSystem(value)
      }
    public fun clearReadOnlyFileSystem() {
      _builder.clearReadOnlyFileSystem()
    }
    /**
     * @return Whether the readOnlyFileSystem field is set.
     */
    public fun hasReadOnlyFileSystem(): kotlin.Boolean {
      return _builder.hasReadOnlyFileSystem()
    }

    /**
     * Like every result field here, setting this overwrites the previous result. For example,
     * setting permissionDenied and then targetAlreadyExists leaves resultCase on
     * targetAlreadyExists and makes hasPermissionDenied return false.
     */
    public var targetAlreadyExists: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getTargetAlreadyExists")
      get() = _builder.getTargetAlreadyExists()
      @JvmName("setTargetAlreadyExists")
      set(value) {
        _builder.setTargetAlreadyExists(value)
      }
    public fun clearTargetAlreadyExists() {
      _builder.clearTargetAlreadyExists()
    }
    /**
     * @return Whether the targetAlreadyExists field is set.
     */
    public fun hasTargetAlreadyExists(): kotlin.Boolean {
      return _builder.hasTargetAlreadyExists()
    }

    public var targetDirNotEmpty: com.intellij.platform.ijent.impl.proto.Nothing
      @JvmName("getTargetDirNotEmpty")
      get() = _builder.getTargetDirNotEmpty()
      @JvmName("setTargetDirNotEmpty")
      set(value) {
        _builder.setTargetDirNotEmpty(value)
      }
    public fun clearTargetDirNotEmpty() {
      _builder.clearTargetDirNotEmpty()
    }
    /**
     * @return Whether the targetDirNotEmpty field is set.
     */
    public fun hasTargetDirNotEmpty(): kotlin.Boolean {
      return _builder.hasTargetDirNotEmpty()
    }

    /**
     * This is the only String-typed result field. Setting it also switches the active case to
     * other, and the non-null Kotlin type matches the builder setter's refusal of null.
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
     * Read-only. The case changes only when result fields are set or cleared, and it reports the
     * not-set case when no field has been set or after clearResult.
     */
    public val resultCase: CopyResponse.ResultCase
      @JvmName("getResultCase")
      get() = _builder.getResultCase()

    public fun clearResult() {
      // Resets the whole result group whichever case is active. The per-field clear methods, by
      // contrast, act only when their own case is active.
      _builder.clearResult()
    }
  }
}
