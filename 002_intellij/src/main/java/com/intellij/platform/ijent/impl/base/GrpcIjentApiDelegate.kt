/*
 * Connects a gRPC coroutine stub for the agent with its scope, platform and process-exit signal,
 * and offers tunnel operations and a test call through that stub. The tunnels object is built
 * once, when the delegate is constructed, from the same scope, stub and descriptor.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.testRequest

internal class GrpcIjentApiDelegate(private val coroutineScope: IjentScope,
                                    val platform: EelPlatform,
                                    private val processExit: SafeDeferred<Unit>,
                                    private val ijentStub: IjentGrpcCoroutineStub,
                                    descriptor: EelDescriptor) {
  /**
   * Shares this delegate's scope and stub, so tunnel calls go through the same gRPC connection.
   */
  val tunnels: GrpcIjentTunnelsApi = GrpcIjentTunnelsApi(coroutineScope, ijentStub, descriptor)

  suspend fun waitUntilExit() {
    // runCatching swallows any exception from await, so this returns normally whether the exit
    // signal completed or failed.
    runCatching { processExit.await() }
  }

  /** Sends [data] to the agent's test call and returns what it answers. */
  suspend fun testRequest(data: String): String =
    wrapGrpcErrors(coroutineScope) { ijentStub.test(testRequest { requestData = data }) }.responseData
}
