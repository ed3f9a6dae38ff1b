/*
 * Read accessors for why one entry failed: permission denied, missing path, or free text.
 */
package com.intellij.platform.ijent.impl.proto;

public interface WalkDirectoryEntryErrorOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ijent_grpc.WalkDirectoryEntryError)
    com.google.protobuf.MessageOrBuilder {

  /**
   * The Empty value only marks the case; its presence is the information.
   */
  boolean hasPermissionDenied();
  com.google.protobuf.Empty getPermissionDenied();
  com.google.protobuf.EmptyOrBuilder getPermissionDeniedOrBuilder();

  boolean hasPathDoesNotExist();
  com.google.protobuf.Empty getPathDoesNotExist();
  com.google.protobuf.EmptyOrBuilder getPathDoesNotExistOrBuilder();

  /**
   * Free-form description for failures outside the two marker cases.
   */
  boolean hasOther();
  String getOther();
  com.google.protobuf.ByteString
      getOtherBytes();

  /**
   * Names the single error kind set, or none.
   */
  public WalkDirectoryEntryError.ErrorTypeCase getErrorTypeCase();
}
