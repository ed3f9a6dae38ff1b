/*
 * Read accessors for a failure to walk a directory, giving its path and one error kind.
 */
package com.intellij.platform.ijent.impl.proto;

public interface WalkDirectoryErrorOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ijent_grpc.WalkDirectoryError)
    com.google.protobuf.MessageOrBuilder {

  /**
   * Identifies the directory whose walk failed.
   */
  boolean hasDirectoryPath();
  Path getDirectoryPath();
  PathOrBuilder getDirectoryPathOrBuilder();

  /**
   * Marker case: the Empty message carries no data beyond being set.
   */
  boolean hasPermissionDenied();
  com.google.protobuf.Empty getPermissionDenied();
  com.google.protobuf.EmptyOrBuilder getPermissionDeniedOrBuilder();

  boolean hasPathDoesNotExist();
  com.google.protobuf.Empty getPathDoesNotExist();
  com.google.protobuf.EmptyOrBuilder getPathDoesNotExistOrBuilder();

  /**
   * Free text for errors that are neither permission denied nor a missing path.
   */
  boolean hasOther();
  String getOther();
  com.google.protobuf.ByteString
      getOtherBytes();

  /**
   * Reports which error kind is set, so callers can branch before reading it.
   */
  public WalkDirectoryError.ErrorTypeCase getErrorTypeCase();
}
