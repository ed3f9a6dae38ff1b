package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by the ChangeAttributesRequest message and its builder.
 */
public interface ChangeAttributesRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ijent.grpc.ChangeAttributesRequest)
    MessageOrBuilder {

  /**
   * @return Whether the path field is set.
   */
  boolean hasPath();
  /**
   * @return The path.
   */
  Path getPath();
  /**
   * On a builder this can expose the nested builder without building; on a message it returns the
   * message itself.
   */
  PathOrBuilder getPathOrBuilder();

  /**
   * @return Whether the accessTime field is set.
   */
  boolean hasAccessTime();
  /**
   * @return The accessTime.
   */
  TimeFromEpoch getAccessTime();
  /**
   * Returns the default instance when hasAccessTime() is false, never null.
   */
  TimeFromEpochOrBuilder getAccessTimeOrBuilder();

  /**
   * @return Whether the modificationTime field is set.
   */
  boolean hasModificationTime();
  /**
   * @return The modificationTime.
   */
  TimeFromEpoch getModificationTime();
  /**
   * Returns the default instance when hasModificationTime() is false, never null.
   */
  TimeFromEpochOrBuilder getModificationTimeOrBuilder();

  /**
   * @return Whether the posixPermissions field is set.
   */
  boolean hasPosixPermissions();
  /**
   * @return The posixPermissions.
   */
  PosixPermissions getPosixPermissions();
  /**
   * Returns the default instance when hasPosixPermissions() is false, never null.
   */
  PosixPermissionsOrBuilder getPosixPermissionsOrBuilder();

  /**
   * @return Whether the windowsPermissions field is set.
   */
  boolean hasWindowsPermissions();
  /**
   * @return The windowsPermissions.
   */
  WindowsPermissions getWindowsPermissions();
  /**
   * Returns the default instance when hasWindowsPermissions() is false, never null.
   */
  WindowsPermissionsOrBuilder getWindowsPermissionsOrBuilder();
}
