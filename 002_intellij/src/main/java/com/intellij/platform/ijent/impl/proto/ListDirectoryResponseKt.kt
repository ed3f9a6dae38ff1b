/*
 * Gives a Kotlin builder syntax for ListDirectoryResponse by wrapping its protobuf builder in a
 * Dsl whose members forward each read and write to that builder. The two repeated fields, name and
 * fileInfo, appear as DslList views with add, addAll, +=, indexed set and clear extensions. The
 * error fields are grouped behind errorTypeCase and clearErrorType. Whoever creates the Dsl
 * through _create runs code against it and calls _build last to get the finished message.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.ProtoDslMarker

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
object ListDirectoryResponseKt {
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ListDirectoryResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ListDirectoryResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ListDirectoryResponse = _builder.build()

    /**
     * Has no instances and only serves as a type argument, so the name extensions below bind to
     * this list alone.
     */
    class NameProxy private constructor() : DslProxy()

    /**
     * Each read wraps the builder's current name list, and changes go through the extensions
     * below, which write to _builder.
     */
    val name: DslList<kotlin.String, NameProxy>
      @kotlin.jvm.JvmSynthetic
      get() = DslList(
        _builder.getNameList()
      )
    /**
     * @param value The name to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addName")
    fun DslList<kotlin.String, NameProxy>.add(value: kotlin.String) {
      _builder.addName(value)
    }
    /**
     * @param value The name to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignName")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun DslList<kotlin.String, NameProxy>.plusAssign(value: kotlin.String) {
      // Forwards to add, so `name += "a"` appends one entry at the end.
      add(value)
    }
    /**
     * @param values The names to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllName")
    fun DslList<kotlin.String, NameProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllName(values)
    }
    /**
     * @param values The names to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllName")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun DslList<kotlin.String, NameProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      // Forwards to addAll, so `name += listOf("b", "c")` appends both, in that order.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The name to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setName")
    operator fun DslList<kotlin.String, NameProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // index must lie in 0 until the list's current size, and the entry there is replaced without
      // changing the count.
      _builder.setName(index, value)
    }
    /**
     * Removes every name at once and leaves the fileInfo entries in place.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearName")
    fun DslList<kotlin.String, NameProxy>.clear() {
      _builder.clearName()
    }

    /**
     * Plays the same role as NameProxy, for the fileInfo list.
     */
    class FileInfoProxy private constructor() : DslProxy()

    val fileInfo: DslList<FileInfoAndName, FileInfoProxy>
      @kotlin.jvm.JvmSynthetic
      get() = DslList(
        _builder.getFileInfoList()
      )
    /**
     * @param value The file info to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addFileInfo")
    fun DslList<FileInfoAndName, FileInfoProxy>.add(value: FileInfoAndName) {
      _builder.addFileInfo(value)
    }
    /**
     * @param value The file info to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignFileInfo")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun DslList<FileInfoAndName, FileInfoProxy>.plusAssign(value: FileInfoAndName) {
      add(value)
    }
    /**
     * @param values The file infos to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllFileInfo")
    fun DslList<FileInfoAndName, FileInfoProxy>.addAll(values: kotlin.collections.Iterable<FileInfoAndName>) {
      // Appends the values in iteration order after any existing entries, and an empty Iterable
      // adds nothing.
      _builder.addAllFileInfo(values)
    }
    /**
     * @param values The file infos to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllFileInfo")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun DslList<FileInfoAndName, FileInfoProxy>.plusAssign(values: kotlin.collections.Iterable<FileInfoAndName>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The file info to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setFileInfo")
    operator fun DslList<FileInfoAndName, FileInfoProxy>.set(index: kotlin.Int, value: FileInfoAndName) {
      _builder.setFileInfo(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearFileInfo")
    fun DslList<FileInfoAndName, FileInfoProxy>.clear() {
      _builder.clearFileInfo()
    }

     /**
      * This is a message-typed error field, and getErrorPath() yields a default Path when unset,
      * so use hasErrorPath() or errorPathOrNull to tell the two cases apart.
      */
     var errorPath: Path
      @JvmName("getErrorPath")
      get() = _builder.getErrorPath()
      @JvmName("setErrorPath")
      set(value) {
        _builder.setErrorPath(value)
      }
    fun clearErrorPath() {
      _builder.clearErrorPath()
    }
    /**
     * @return Whether the errorPath field is set.
     */
    fun hasErrorPath(): kotlin.Boolean {
      return _builder.hasErrorPath()
    }
    /**
     * Reads through the top-level errorPathOrNull below, which works on the builder because it
     * implements ListDirectoryResponseOrBuilder.
     */
    val Dsl.errorPathOrNull: Path?
      get() = _builder.errorPathOrNull

     /**
      * This string field has a has-method, so assigning any value, including the default, makes
      * hasErrorMessage() true.
      */
     var errorMessage: kotlin.String
      @JvmName("getErrorMessage")
      get() = _builder.getErrorMessage()
      @JvmName("setErrorMessage")
      set(value) {
        _builder.setErrorMessage(value)
      }
    fun clearErrorMessage() {
      _builder.clearErrorMessage()
    }
    /**
     * @return Whether the errorMessage field is set.
     */
    fun hasErrorMessage(): kotlin.Boolean {
      return _builder.hasErrorMessage()
    }

     /**
      * The three Boolean error fields also track presence, so a false that was set explicitly
      * still counts as set for its has-method.
      */
     var errorDoesNotExist: kotlin.Boolean
      @JvmName("getErrorDoesNotExist")
      get() = _builder.getErrorDoesNotExist()
      @JvmName("setErrorDoesNotExist")
      set(value) {
        _builder.setErrorDoesNotExist(value)
      }
    fun clearErrorDoesNotExist() {
      _builder.clearErrorDoesNotExist()
    }
    /**
     * @return Whether the errorDoesNotExist field is set.
     */
    fun hasErrorDoesNotExist(): kotlin.Boolean {
      return _builder.hasErrorDoesNotExist()
    }

     var errorPermissionDenied: kotlin.Boolean
      @JvmName("getErrorPermissionDenied")
      get() = _builder.getErrorPermissionDenied()
      @JvmName("setErrorPermissionDenied")
      set(value) {
        _builder.setErrorPermissionDenied(value)
      }
    fun clearErrorPermissionDenied() {
      _builder.clearErrorPermissionDenied()
    }
    /**
     * @return Whether the errorPermissionDenied field is set.
     */
    fun hasErrorPermissionDenied(): kotlin.Boolean {
      return _builder.hasErrorPermissionDenied()
    }

     var errorNotDirectory: kotlin.Boolean
      @JvmName("getErrorNotDirectory")
      get() = _builder.getErrorNotDirectory()
      @JvmName("setErrorNotDirectory")
      set(value) {
        _builder.setErrorNotDirectory(value)
      }
    fun clearErrorNotDirectory() {
      _builder.clearErrorNotDirectory()
    }
    /**
     * @return Whether the errorNotDirectory field is set.
     */
    fun hasErrorNotDirectory(): kotlin.Boolean {
      return _builder.hasErrorNotDirectory()
    }

    /**
     * Reports which field of the error oneof the builder currently holds, and it is read again
     * from the builder on every access.
     */
    val errorTypeCase: ListDirectoryResponse.ErrorTypeCase
      @JvmName("getErrorTypeCase")
      get() = _builder.getErrorTypeCase()

    /**
     * Clears whichever error field errorTypeCase reports, and the repeated name and fileInfo lists
     * cannot belong to a oneof, so they stay untouched.
     */
    fun clearErrorType() {
      _builder.clearErrorType()
    }
  }
}

/**
 * Returns null when no error path is set, so callers need not compare against the default Path
 * instance.
 */
val com.intellij.platform.ijent.impl.proto.ListDirectoryResponseOrBuilder.errorPathOrNull: com.intellij.platform.ijent.impl.proto.Path?
  get() = if (hasErrorPath()) getErrorPath() else null
