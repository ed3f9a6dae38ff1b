/*
 * Read accessors for one walk message whose payload is either a batch of entries or a walk-level
 * error.
 */
package com.intellij.platform.ijent.impl.proto;

public interface WalkDirectoryBatchMessageOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ijent_grpc.WalkDirectoryBatchMessage)
    com.google.protobuf.MessageOrBuilder {

  boolean hasBatch();
  WalkDirectoryBatch getBatch();
  WalkDirectoryBatchOrBuilder getBatchOrBuilder();

  boolean hasError();
  WalkDirectoryError getError();
  WalkDirectoryErrorOrBuilder getErrorOrBuilder();

  /**
   * Check this before reading batch or error, since only one of them carries data.
   */
  public WalkDirectoryBatchMessage.PayloadCase getPayloadCase();
}
