package com.intellij.platform.ijent.impl.proto;

/**
 * Read-only view shared by the IjentInfoResponse message and its builder. Message-typed fields
 * pair hasX with getX: getX returns a default instance when the field is unset, so hasX is the
 * only way to tell unset from empty. uint32 fields come back as Java int, so values above
 * Integer.MAX_VALUE appear negative; use Integer.toUnsignedLong to read them.
 */
public interface IjentInfoResponseOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ijent_grpc.IjentInfoResponse)
    com.google.protobuf.MessageOrBuilder {

  /**
   * <code>.ijent_grpc.Pid pid = 1;</code>
   */
  boolean hasPid();
  /**
   * <code>.ijent_grpc.Pid pid = 1;</code>
   */
  com.intellij.platform.ijent.impl.proto.Pid getPid();
  /**
   * <code>.ijent_grpc.Pid pid = 1;</code>
   */
  com.intellij.platform.ijent.impl.proto.PidOrBuilder getPidOrBuilder();

  /**
   * <code>string architecture = 3;</code>
   * @return The architecture.
   */
  String getArchitecture();
  /**
   * <code>string architecture = 3;</code>
   * @return The bytes for architecture.
   */
  com.google.protobuf.ByteString
      getArchitectureBytes();

  /**
   * <code>uint32 unix_uid = 4;</code>
   * @return The unixUid.
   */
  int getUnixUid();

  /**
   * <code>uint32 unix_gid = 5;</code>
   * @return The unixGid.
   */
  int getUnixGid();

  /**
   * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
   */
  boolean hasBuildInfo();
  /**
   * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
   */
  com.intellij.platform.ijent.impl.proto.IjentBuildInfo getBuildInfo();
  /**
   * <code>.ijent_grpc.IjentBuildInfo build_info = 6;</code>
   */
  com.intellij.platform.ijent.impl.proto.IjentBuildInfoOrBuilder getBuildInfoOrBuilder();
}
