package com.intellij.platform.ijent.impl.proto

/**
 * A [String] that represents a hash of the Protobuf definitions of this package.
 */
object IjentProtobufHash {
  /**
   * This hash is derived from the Protobuf definitions, so it changes whenever they do.
   */
  const val ijentProtobufHash: String = "c4e685f8ae38b605410652f95ba2f92e6b750bd5ad8287be0d9c20420c7d1288"
}
