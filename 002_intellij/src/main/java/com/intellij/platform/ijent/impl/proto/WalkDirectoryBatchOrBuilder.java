/*
 * Read accessors for a batch: the directory it came from plus an ordered list of entry results.
 */
package com.intellij.platform.ijent.impl.proto;

public interface WalkDirectoryBatchOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ijent_grpc.WalkDirectoryBatch)
    com.google.protobuf.MessageOrBuilder {

  boolean hasDirectoryPath();
  Path getDirectoryPath();
  PathOrBuilder getDirectoryPathOrBuilder();

  java.util.List<WalkDirectoryBatchEntry>
      getEntriesList();
  /**
   * Valid indexes run from 0 to getEntriesCount() minus one.
   */
  WalkDirectoryBatchEntry getEntries(int index);
  int getEntriesCount();
  /**
   * Same elements as getEntriesList, typed as the read-only view.
   */
  java.util.List<? extends WalkDirectoryBatchEntryOrBuilder>
      getEntriesOrBuilderList();
  WalkDirectoryBatchEntryOrBuilder getEntriesOrBuilder(
      int index);
}
