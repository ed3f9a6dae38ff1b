/*
 * Read accessors for one walked entry's metadata: file type, platform-specific permissions, three
 * timestamps, symlink target, and optional hash, size and inode numbers.
 */
package com.intellij.platform.ijent.impl.proto;

public interface WalkDirectoryEntryOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ijent_grpc.WalkDirectoryEntry)
    com.google.protobuf.MessageOrBuilder {

  /**
   * Raw enum number; values getFileType cannot name still survive here.
   */
  int getFileTypeValue();
  FileType getFileType();

  /**
   * POSIX and Windows permissions share one oneof, so at most one is set.
   */
  boolean hasPermissionsPosix();
  PosixPermissions getPermissionsPosix();
  PosixPermissionsOrBuilder getPermissionsPosixOrBuilder();

  boolean hasPermissionsWindows();
  WindowsPermissions getPermissionsWindows();
  WindowsPermissionsOrBuilder getPermissionsWindowsOrBuilder();

  /**
   * Each timestamp has its own presence check because it may be absent.
   */
  boolean hasLastModifiedTime();
  TimeFromEpoch getLastModifiedTime();
  TimeFromEpochOrBuilder getLastModifiedTimeOrBuilder();

  boolean hasLastAccessTime();
  TimeFromEpoch getLastAccessTime();
  TimeFromEpochOrBuilder getLastAccessTimeOrBuilder();

  boolean hasCreationTime();
  TimeFromEpoch getCreationTime();
  TimeFromEpochOrBuilder getCreationTimeOrBuilder();

  boolean hasSymlinkPath();
  Path getSymlinkPath();
  PathOrBuilder getSymlinkPathOrBuilder();

  /**
   * Unset scalars read as 0, so check presence before trusting the value.
   */
  boolean hasHash();
  long getHash();

  boolean hasSize();
  long getSize();

  /**
   * Device and inode number together tell entries apart when both are present.
   */
  boolean hasInodeDevice();
  long getInodeDevice();

  boolean hasInodeNumber();
  long getInodeNumber();

  /**
   * Says which permission form, if any, is present.
   */
  public WalkDirectoryEntry.PermissionsCase getPermissionsCase();
}
