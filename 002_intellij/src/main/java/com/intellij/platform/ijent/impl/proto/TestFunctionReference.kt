package com.intellij.platform.ijent.impl.proto

/**
 * A suspend unary handler that forwards each TestRequest directly to base.test with no changes.
 */
internal class TestFunctionReference(private val base: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (TestRequest) -> TestResponse {
  override suspend fun invoke(request: TestRequest): TestResponse {
    return base.test(request)
  }
}
