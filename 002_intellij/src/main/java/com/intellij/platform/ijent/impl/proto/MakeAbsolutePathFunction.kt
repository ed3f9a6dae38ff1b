package com.intellij.platform.ijent.impl.proto

/**
 * Both the request and the response are Path messages, and base.makeAbsolutePath produces the
 * result.
 */
internal class MakeAbsolutePathFunction(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (Path) -> Path {
  override suspend fun invoke(request: Path): Path {
    return base.makeAbsolutePath(request)
  }
}
