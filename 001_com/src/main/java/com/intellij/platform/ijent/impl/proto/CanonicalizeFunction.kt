/*
 * Adapts the service base's canonicalize call into a suspend function value, passing the path
 * straight through.
 */
package com.intellij.platform.ijent.impl.proto

private class CanonicalizeFunction(
  private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase,
) : (suspend (Path) -> CanonicalizeResult) {
  override suspend fun invoke(p1: Path): CanonicalizeResult {
    return receiver.canonicalize(p1)
  }
}
