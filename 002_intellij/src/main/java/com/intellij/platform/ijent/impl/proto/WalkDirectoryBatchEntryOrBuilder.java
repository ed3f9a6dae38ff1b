/*
 * Read accessors for a named walk result that holds either a directory entry or an error, shared
 * by a message and its builder.
 */
package com.intellij.platform.ijent.impl.proto;

public interface WalkDirectoryBatchEntryOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ijent_grpc.WalkDirectoryBatchEntry)
    com.google.protobuf.MessageOrBuilder {

  String getName();
  /**
   * Same name as UTF-8 bytes.
   */
  com.google.protobuf.ByteString getNameBytes();

  boolean hasEntry();
  WalkDirectoryEntry getEntry();
  WalkDirectoryEntryOrBuilder getEntryOrBuilder();

  boolean hasError();
  WalkDirectoryEntryError getError();
  WalkDirectoryEntryErrorOrBuilder getErrorOrBuilder();

  /**
   * Tells which of entry or error is set, or that neither is.
   */
  public WalkDirectoryBatchEntry.ResultCase getResultCase();
}
