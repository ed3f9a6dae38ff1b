/*
 * Holds the protobuf file descriptor for two response message types and builds it once, in the
 * static initializer, from the embedded serialized descriptor with no dependency files. The
 * initializer then takes each message descriptor by its position in the file and pairs it with a
 * reflection accessor table. These package-private fields are assigned only there, after the file
 * descriptor exists, so the lookups must keep that order.
 */
package com.intellij.platform.ijent.impl.proto;

public  final class TransportLevelManagement {
  private TransportLevelManagement() {}
  /**
   * Does nothing, since the file declares no extensions to register.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The full registry is a subtype of the lite one, so the cast routes both overloads to the
    // same no-op.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Set once in the static initializer, as message index 0 of the file descriptor.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_EnableVirtualSocketsResponse_descriptor;
  /**
   * Maps field and oneof names to the message's reflective getters and setters.
   */
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_EnableVirtualSocketsResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_ijent_grpc_EnableUnixSocketsResponse_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ijent_grpc_EnableUnixSocketsResponse_fieldAccessorTable;

  /**
   * Returns the descriptor built in the static initializer, which runs before any caller can reach
   * this method.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    String[] descriptorData = {
      "\n\036TransportLevelManagement.proto\022\nijent_" +
      "grpc\"\216\001\n\034EnableVirtualSocketsResponse\022\030" +
      "\n\020grpc_server_port\030\001 \001(\r\022\037\n\022binary_serve" +
      "r_port\030\002 \001(\rH\000\210\001\001\022\022\n\005error\030\003 \001(\tH\001\210\001\001B\025" +
      "\n\023_binary_server_portB\010\n\006_error\"o\n\031Enabl" +
      "eUnixSocketsResponse\022\030\n\020grpc_socket_path" +
      "\030\001 \001(\t\022\032\n\022binary_socket_path\030\002 \001(\t\022\022\n\005er" +
      "ror\030\003 \001(\tH\000\210\001\001B\010\n\006_errorB*\n&com.intellij" +
      ".platform.ijent.impl.protoP\001b\006proto3"
    };
    // The empty array says the file depends on no other proto files; a dependency added to the
    // file would have to appear here in matching order.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // Index 0 follows declaration order in the file, so reordering messages there would pair wrong
    // descriptors and tables.
    internal_static_ijent_grpc_EnableVirtualSocketsResponse_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are matched by position, fields first and then oneofs, which is why a name can appear
    // twice.
    internal_static_ijent_grpc_EnableVirtualSocketsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_EnableVirtualSocketsResponse_descriptor,
        new String[] { "GrpcServerPort", "BinaryServerPort", "Error", "BinaryServerPort", "Error", });
    // Second message in the file, at index 1.
    internal_static_ijent_grpc_EnableUnixSocketsResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Same positional naming as above: three field names followed by one oneof name.
    internal_static_ijent_grpc_EnableUnixSocketsResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ijent_grpc_EnableUnixSocketsResponse_descriptor,
        new String[] { "GrpcSocketPath", "BinarySocketPath", "Error", "Error", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
