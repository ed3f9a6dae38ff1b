/*
 * Builds and edits WalkDirectoryEntry protobuf messages through a Kotlin DSL that wraps the
 * message's builder. walkDirectoryEntry starts from an empty builder and copy starts from
 * toBuilder() of an existing message. Both wrap that builder in Dsl, run the caller's block on it,
 * then build the result once. Every Dsl property and method reads or writes that one wrapped
 * builder, so a value set earlier in the block is what a later read in the same block returns. The
 * POSIX and Windows permissions share one group tracked by permissionsCase, and the OrNull
 * extensions turn each has/get pair into a nullable read.
 */
package com.intellij.platform.ijent.impl.proto

/**
 * Fields the block leaves untouched keep their proto defaults in the built message. The builder is
 * created fresh here, so the block cannot affect any other message.
 */
@kotlin.jvm.JvmName("-initializewalkDirectoryEntry")
public inline fun walkDirectoryEntry(block: com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry =
  com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryKt.Dsl._create(com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry.newBuilder()).apply { block() }._build()
/**
 * Namespace for the DSL type; the opt-in lets it call protobuf Kotlin APIs that are marked for use
 * only by proto message code.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object WalkDirectoryEntryKt {
  // The DSL marker stops a nested DSL block from implicitly calling this receiver's members. The
  // private constructor means instances come only from _create.
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry.Builder
  ) {
    public companion object {
      /**
       * Internal but published, so the public inline walkDirectoryEntry and copy can still call it
       * once they are inlined into callers outside this module.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry.Builder): Dsl = Dsl(builder)
    }

    /**
     * Turns the builder's current state into an immutable message. It is called once, after the
     * caller's block has finished.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry = _builder.build()

    /**
     * The enum view of the file type. It reads and writes the same field as fileTypeValue.
     */
    public var fileType: com.intellij.platform.ijent.impl.proto.FileType
      @JvmName("getFileType")
      get() = _builder.getFileType()
      @JvmName("setFileType")
      set(value) {
        _builder.setFileType(value)
      }
    /**
     * The raw number behind fileType. Setting one changes what the other returns, and the number
     * keeps values that have no matching enum constant.
     */
    public var fileTypeValue: kotlin.Int
      @JvmName("getFileTypeValue")
      get() = _builder.getFileTypeValue()
      @JvmName("setFileTypeValue")
      set(value) {
        _builder.setFileTypeValue(value)
      }
    /**
     * Resets the field to its number-zero default. There is no hasFileType, so a cleared field
     * cannot be told apart from one set to the zero constant.
     */
    public fun clearFileType() {
      _builder.clearFileType()
    }

    /**
     * One member of the permissions group. Setting it replaces any Windows permissions and changes
     * permissionsCase. Reading it while the Windows case is set returns a default instance.
     */
    public var permissionsPosix: com.intellij.platform.ijent.impl.proto.PosixPermissions
      @JvmName("getPermissionsPosix")
      get() = _builder.getPermissionsPosix()
      @JvmName("setPermissionsPosix")
      set(value) {
        _builder.setPermissionsPosix(value)
      }
    /**
     * Has an effect only when POSIX permissions are the current case. A set Windows value is left
     * in place.
     */
    public fun clearPermissionsPosix() {
      _builder.clearPermissionsPosix()
    }
    /**
     * @return Whether the permissionsPosix field is set.
     */
    public fun hasPermissionsPosix(): kotlin.Boolean {
      return _builder.hasPermissionsPosix()
    }

    /**
     * The Windows member of the same group. Setting it drops any POSIX permissions, as described
     * for permissionsPosix.
     */
    public var permissionsWindows: com.intellij.platform.ijent.impl.proto.WindowsPermissions
      @JvmName("getPermissionsWindows")
      get() = _builder.getPermissionsWindows()
      @JvmName("setPermissionsWindows")
      set(value) {
        _builder.setPermissionsWindows(value)
      }
    public fun clearPermissionsWindows() {
      _builder.clearPermissionsWindows()
    }
    /**
     * @return Whether the permissionsWindows field is set.
     */
    public fun hasPermissionsWindows(): kotlin.Boolean {
      return _builder.hasPermissionsWindows()
    }

    /**
     * A message field with presence. Reading it while unset returns a default TimeFromEpoch, so
     * use hasLastModifiedTime or lastModifiedTimeOrNull to tell an absent time from a zero one.
     */
    public var lastModifiedTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      @JvmName("getLastModifiedTime")
      get() = _builder.getLastModifiedTime()
      @JvmName("setLastModifiedTime")
      set(value) {
        _builder.setLastModifiedTime(value)
      }
    public fun clearLastModifiedTime() {
      _builder.clearLastModifiedTime()
    }
    /**
     * @return Whether the lastModifiedTime field is set.
     */
    public fun hasLastModifiedTime(): kotlin.Boolean {
      return _builder.hasLastModifiedTime()
    }
    /**
     * @return The lastModifiedTime, or null if not set.
     */
    public val com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryKt.Dsl.lastModifiedTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      @JvmName("getLastModifiedTimeOrNull")
      get() = _builder.lastModifiedTimeOrNull

    /**
     * Same presence rule as lastModifiedTime: an unset read yields a default instance, not null.
     */
    public var lastAccessTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      @JvmName("getLastAccessTime")
      get() = _builder.getLastAccessTime()
      @JvmName("setLastAccessTime")
      set(value) {
        _builder.setLastAccessTime(value)
      }
    public fun clearLastAccessTime() {
      _builder.clearLastAccessTime()
    }
    /**
     * @return Whether the lastAccessTime field is set.
     */
    public fun hasLastAccessTime(): kotlin.Boolean {
      return _builder.hasLastAccessTime()
    }
    /**
     * @return The lastAccessTime, or null if not set.
     */
    public val com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryKt.Dsl.lastAccessTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      @JvmName("getLastAccessTimeOrNull")
      get() = _builder.lastAccessTimeOrNull

    /**
     * Same presence rule as lastModifiedTime.
     */
    public var creationTime: com.intellij.platform.ijent.impl.proto.TimeFromEpoch
      @JvmName("getCreationTime")
      get() = _builder.getCreationTime()
      @JvmName("setCreationTime")
      set(value) {
        _builder.setCreationTime(value)
      }
    public fun clearCreationTime() {
      _builder.clearCreationTime()
    }
    /**
     * @return Whether the creationTime field is set.
     */
    public fun hasCreationTime(): kotlin.Boolean {
      return _builder.hasCreationTime()
    }
    /**
     * @return The creationTime, or null if not set.
     */
    public val com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryKt.Dsl.creationTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
      @JvmName("getCreationTimeOrNull")
      get() = _builder.creationTimeOrNull

    /**
     * Follows the same presence rule. Check hasSymlinkPath or symlinkPathOrNull rather than
     * comparing the value with a default Path.
     */
    public var symlinkPath: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getSymlinkPath")
      get() = _builder.getSymlinkPath()
      @JvmName("setSymlinkPath")
      set(value) {
        _builder.setSymlinkPath(value)
      }
    public fun clearSymlinkPath() {
      _builder.clearSymlinkPath()
    }
    /**
     * @return Whether the symlinkPath field is set.
     */
    public fun hasSymlinkPath(): kotlin.Boolean {
      return _builder.hasSymlinkPath()
    }
    /**
     * @return The symlinkPath, or null if not set.
     */
    public val com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryKt.Dsl.symlinkPathOrNull: com.intellij.platform.ijent.impl.proto.Path?
      @JvmName("getSymlinkPathOrNull")
      get() = _builder.symlinkPathOrNull

    /**
     * A scalar with tracked presence. For example, after hash = 0 hasHash() is true, while after
     * clearHash() the getter still returns 0 but hasHash() is false.
     */
    public var hash: kotlin.Long
      @JvmName("getHash")
      get() = _builder.getHash()
      @JvmName("setHash")
      set(value) {
        _builder.setHash(value)
      }
    public fun clearHash() {
      _builder.clearHash()
    }
    /**
     * @return Whether the hash field is set.
     */
    public fun hasHash(): kotlin.Boolean {
      return _builder.hasHash()
    }

    /**
     * Same presence rule as hash, so a size of 0 that was set explicitly stays distinguishable
     * from a missing size.
     */
    public var size: kotlin.Long
      @JvmName("getSize")
      get() = _builder.getSize()
      @JvmName("setSize")
      set(value) {
        _builder.setSize(value)
      }
    public fun clearSize() {
      _builder.clearSize()
    }
    /**
     * @return Whether the size field is set.
     */
    public fun hasSize(): kotlin.Boolean {
      return _builder.hasSize()
    }

    /**
     * Same presence rule as hash.
     */
    public var inodeDevice: kotlin.Long
      @JvmName("getInodeDevice")
      get() = _builder.getInodeDevice()
      @JvmName("setInodeDevice")
      set(value) {
        _builder.setInodeDevice(value)
      }
    public fun clearInodeDevice() {
      _builder.clearInodeDevice()
    }
    /**
     * @return Whether the inodeDevice field is set.
     */
    public fun hasInodeDevice(): kotlin.Boolean {
      return _builder.hasInodeDevice()
    }

    /**
     * Same presence rule as hash. Each of the two inode fields has its own presence flag and its
     * own clear method.
     */
    public var inodeNumber: kotlin.Long
      @JvmName("getInodeNumber")
      get() = _builder.getInodeNumber()
      @JvmName("setInodeNumber")
      set(value) {
        _builder.setInodeNumber(value)
      }
    public fun clearInodeNumber() {
      _builder.clearInodeNumber()
    }
    /**
     * @return Whether the inodeNumber field is set.
     */
    public fun hasInodeNumber(): kotlin.Boolean {
      return _builder.hasInodeNumber()
    }

    /**
     * Reports which member of the permissions group is present, if any. It is read-only and
     * changes only through the setters and clear methods.
     */
    public val permissionsCase: com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry.PermissionsCase
      @JvmName("getPermissionsCase")
      get() = _builder.getPermissionsCase()

    /**
     * Clears whichever permissions field is set.
     */
    public fun clearPermissions() {
      // Afterwards hasPermissionsPosix and hasPermissionsWindows both return false.
      _builder.clearPermissions()
    }
  }
}
/**
 * Starts from toBuilder(), so every field of the receiver carries over unless the block changes or
 * clears it. The receiver itself is not modified.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry.copy(block: com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry =
  com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * @return The lastModifiedTime, or null if not set.
 */
public val com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryOrBuilder.lastModifiedTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
  get() = if (hasLastModifiedTime()) getLastModifiedTime() else null

/**
 * @return The lastAccessTime, or null if not set.
 */
public val com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryOrBuilder.lastAccessTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
  get() = if (hasLastAccessTime()) getLastAccessTime() else null

/**
 * @return The creationTime, or null if not set.
 */
public val com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryOrBuilder.creationTimeOrNull: com.intellij.platform.ijent.impl.proto.TimeFromEpoch?
  get() = if (hasCreationTime()) getCreationTime() else null

/**
 * @return The symlinkPath, or null if not set.
 */
public val com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryOrBuilder.symlinkPathOrNull: com.intellij.platform.ijent.impl.proto.Path?
  get() = if (hasSymlinkPath()) getSymlinkPath() else null
