package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by CreateExternalCliRequest and its Builder, so code can read either
 * without building.
 */
public interface CreateExternalCliRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest)
    MessageOrBuilder {

  /**
   * <code>string file_prefix = 1;</code>
   * @return The filePrefix.
   */
  String getFilePrefix();
  /**
   * <code>string file_prefix = 1;</code>
   * @return The bytes for filePrefix.
   */
  ByteString getFilePrefixBytes();

  /**
   * <code>string exact_name = 2;</code>
   * @return The exactName.
   */
  String getExactName();
  /**
   * <code>string exact_name = 2;</code>
   * @return The bytes for exactName.
   */
  ByteString getExactNameBytes();
}
