/*
 * Wraps a FileInfo.Builder in a Kotlin receiver so a FileInfo message can be filled in by
 * assigning properties inside a lambda. The fileInfo and copy functions in FileInfoKtKt get a Dsl
 * from _create around a new or copied builder, run the caller's block on it, and then call _build
 * to produce the immutable message. Every property, clear, has and case member reads or writes
 * that one builder directly, so a value written earlier in the block is what a later read in the
 * same block sees.
 */
package com.intellij.platform.ijent.impl.proto

object FileInfoKt {
  /**
   * The constructor is private, so a Dsl is obtained only through _create; the DSL marker stops a
   * block for a nested message from reaching this outer Dsl's members through an implicit
   * receiver.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.FileInfo.Builder
  ) {
    /**
     * _create is internal but published, so the public inline fileInfo and copy can call it from
     * inlined call sites, while other code still cannot construct a Dsl directly.
     */
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.FileInfo.Builder): Dsl = Dsl(builder)
    }

    /**
     * fileInfo and copy call this after the user's block has run, so every assignment made in the
     * block is in the returned FileInfo.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.FileInfo = _builder.build()

     /**
      * Enum view of the type field; typeValue exposes the same field as its raw integer, so
      * writing either one changes what the other returns.
      */
     var type: com.intellij.platform.ijent.impl.proto.FileType
      @JvmName("getType")
      get() = _builder.getType()
      @JvmName("setType")
      set(value) {
        _builder.setType(value)
      }
    /**
     * A number that matches no FileType constant can still be stored and read back through this
     * property, while type then reports it as UNRECOGNIZED.
     */
    var typeValue: kotlin.Int
      @JvmName("getTypeValue")
      get() = _builder.getTypeValue()
      @JvmName("setTypeValue")
      set(value) {
        _builder.setTypeValue(value)
      }
    /**
     * type has no has method, so clearing it only resets it to its default, and a cleared field
     * reads the same as one set explicitly to that default.
     */
    fun clearType() {
      _builder.clearType()
    }

     /**
      * When symlinkPath is unset, this getter returns a default Path instance, not null;
      * hasSymlinkPath or symlinkPathOrNull tell an absent link target from an empty one.
      */
     var symlinkPath: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getSymlinkPath")
      get() = _builder.getSymlinkPath()
      @JvmName("setSymlinkPath")
      set(value) {
        _builder.setSymlinkPath(value)
      }
    fun clearSymlinkPath() {
      _builder.clearSymlinkPath()
    }
    /**
     * @return Whether the symlinkPath field is set.
     */
    fun hasSymlinkPath(): kotlin.Boolean {
      return _builder.hasSymlinkPath()
    }
    /**
     * `symlinkPath`, or `null` if it's not set.
     */
    val com.intellij.platform.ijent.impl.proto.FileInfoKt.Dsl.symlinkPathOrNull: com.intellij.platform.ijent.impl.proto.Path?
      get() = this._builder.symlinkPathOrNull

     /**
      * size has no presence check, so a size that was never set or was cleared reads as its
      * default and cannot be told apart from one set to that value.
      */
     var size: kotlin.Long
      @JvmName("getSize")
      get() = _builder.getSize()
      @JvmName("setSize")
      set(value) {
        _builder.setSize(value)
      }
    fun clearSize() {
      _builder.clearSize()
    }

     /**
      * While permissionsPosix is unset, its getter returns a default PosixPermissions instance;
      * check hasPermissionsPosix or permissionsCase before trusting the value.
      */
     var permissionsPosix: com.intellij.platform.ijent.impl.proto.PosixPermissions
      @JvmName("getPermissionsPosix")
      get() = _builder.getPermissionsPosix()
      @JvmName("setPermissionsPosix")
      set(value) {
        _builder.setPermissionsPosix(value)
      }
    fun clearPermissionsPosix() {
      _builder.clearPermissionsPosix()
    }
    /**
     * @return Whether the permissionsPosix field is set.
     */
    fun hasPermissionsPosix(): kotlin.Boolean {
      return _builder.hasPermissionsPosix()
    }

     var permissionsWindows: com.intellij.platform.ijent.impl.proto.WindowsPermissions
      @JvmName("getPermissionsWindows")
      get() = _builder.getPermissionsWindows()
      @JvmName("setPermissionsWindows")
      set(value) {
        _builder.setPermissionsWindows(value)
      }
    fun clearPermissionsWindows() {
      _builder.clearPermissionsWindows()
    }
    /**
     * @return Whether the permissionsWindows field is set.
     */
    fun hasPermissionsWindows(): kotlin.Boolean {
      return _builder.hasPermissionsWindows()
    }

     /**
      * Each of the three timestamps returns a default TimeFromEpoch while unset; for example,
      * creationTimeOrNull stays null until creationTime is assigned and becomes null again after
      * clearCreationTime.
      */
     var lastModifiedTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      @JvmName("getLastModifiedTime")
      get() = _builder.getLastModifiedTime()
      @JvmName("setLastModifiedTime")
      set(value) {
        _builder.setLastModifiedTime(value)
      }
    fun clearLastModifiedTime() {
      _builder.clearLastModifiedTime()
    }
    /**
     * @return Whether the lastModifiedTime field is set.
     */
    fun hasLastModifiedTime(): kotlin.Boolean {
      return _builder.hasLastModifiedTime()
    }
    /**
     * `lastModifiedTime`, or `null` if it's not set.
     */
    val com.intellij.platform.ijent.impl.proto.FileInfoKt.Dsl.lastModifiedTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      get() = this._builder.lastModifiedTimeOrNull

     var lastAccessTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      @JvmName("getLastAccessTime")
      get() = _builder.getLastAccessTime()
      @JvmName("setLastAccessTime")
      set(value) {
        _builder.setLastAccessTime(value)
      }
    fun clearLastAccessTime() {
      _builder.clearLastAccessTime()
    }
    /**
     * @return Whether the lastAccessTime field is set.
     */
    fun hasLastAccessTime(): kotlin.Boolean {
      return _builder.hasLastAccessTime()
    }
    /**
     * `lastAccessTime`, or `null` if it's not set.
     */
    val com.intellij.platform.ijent.impl.proto.FileInfoKt.Dsl.lastAccessTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      get() = this._builder.lastAccessTimeOrNull

     var creationTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      @JvmName("getCreationTime")
      get() = _builder.getCreationTime()
      @JvmName("setCreationTime")
      set(value) {
        _builder.setCreationTime(value)
      }
    fun clearCreationTime() {
      _builder.clearCreationTime()
    }
    /**
     * @return Whether the creationTime field is set.
     */
    fun hasCreationTime(): kotlin.Boolean {
      return _builder.hasCreationTime()
    }
    /**
     * `creationTime`, or `null` if it's not set.
     */
    val com.intellij.platform.ijent.impl.proto.FileInfoKt.Dsl.creationTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      get() = this._builder.creationTimeOrNull

     /**
      * Unlike type, this field tracks presence: assigning either caseSensitivity or
      * caseSensitivityValue makes hasCaseSensitivity true, and clearCaseSensitivity makes it false
      * again.
      */
     var caseSensitivity: com.intellij.platform.ijent.impl.proto.CaseSensitivity
      @JvmName("getCaseSensitivity")
      get() = _builder.getCaseSensitivity()
      @JvmName("setCaseSensitivity")
      set(value) {
        _builder.setCaseSensitivity(value)
      }
    var caseSensitivityValue: kotlin.Int
      @JvmName("getCaseSensitivityValue")
      get() = _builder.getCaseSensitivityValue()
      @JvmName("setCaseSensitivityValue")
      set(value) {
        _builder.setCaseSensitivityValue(value)
      }
    fun clearCaseSensitivity() {
      _builder.clearCaseSensitivity()
    }
    /**
     * @return Whether the caseSensitivity field is set.
     */
    fun hasCaseSensitivity(): kotlin.Boolean {
      return _builder.hasCaseSensitivity()
    }

     var posixIdentity: com.intellij.platform.ijent.impl.proto.PosixFileIdentity
      @JvmName("getPosixIdentity")
      get() = _builder.getPosixIdentity()
      @JvmName("setPosixIdentity")
      set(value) {
        _builder.setPosixIdentity(value)
      }
    fun clearPosixIdentity() {
      _builder.clearPosixIdentity()
    }
    /**
     * @return Whether the posixIdentity field is set.
     */
    fun hasPosixIdentity(): kotlin.Boolean {
      return _builder.hasPosixIdentity()
    }

     var windowsIdentity: com.intellij.platform.ijent.impl.proto.WindowsFileIdentity
      @JvmName("getWindowsIdentity")
      get() = _builder.getWindowsIdentity()
      @JvmName("setWindowsIdentity")
      set(value) {
        _builder.setWindowsIdentity(value)
      }
    fun clearWindowsIdentity() {
      _builder.clearWindowsIdentity()
    }
    /**
     * @return Whether the windowsIdentity field is set.
     */
    fun hasWindowsIdentity(): kotlin.Boolean {
      return _builder.hasWindowsIdentity()
    }

    /**
     * Reports which member of the permissions oneof the builder holds right now; a oneof holds at
     * most one member, so assigning another member replaces the previous one.
     */
    val permissionsCase: com.intellij.platform.ijent.impl.proto.FileInfo.PermissionsCase
      @JvmName("getPermissionsCase")
      get() = _builder.getPermissionsCase()

    /**
     * Clears whichever member of the permissions oneof is set, after which permissionsCase reports
     * that none is set.
     */
    fun clearPermissions() {
      _builder.clearPermissions()
    }

    val fileIdentityCase: com.intellij.platform.ijent.impl.proto.FileInfo.FileIdentityCase
      @JvmName("getFileIdentityCase")
      get() = _builder.getFileIdentityCase()

    /**
     * Clears the set member of the fileIdentity oneof, if there is one; when none is set, the call
     * changes nothing.
     */
    fun clearFileIdentity() {
      _builder.clearFileIdentity()
    }
  }
}
