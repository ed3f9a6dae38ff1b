package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.base.iostream.IOStreamChannelFactory
import com.intellij.platform.ijent.impl.base.iostream.IOStreamSocketAddress
import com.intellij.platform.ijent.impl.base.transport.IjentTransportCoordinator
import com.intellij.platform.ijent.impl.base.transport.LoadBalancedManagedChannel
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.IjentProtobufHash
import com.intellij.platform.ijent.impl.proto.Nothing
import com.intellij.platform.ijent.spi.IjentThreadPool
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder
import io.grpc.netty.shaded.io.netty.channel.DefaultEventLoopGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds

/** Starts the stand-in agent as the client starts a deployed one: a process whose stdio carries the protocol. */
fun startStandInAgent(vararg args: String, env: Map<String, String> = emptyMap()): Process =
  ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                 "com.intellij.host.ijent.StandInIjentAgentKt", "stdio", *args)
    .apply { environment().putAll(env) }
    .redirectError(ProcessBuilder.Redirect.INHERIT).start()

/** A stub over the stdio of [agent], carried by the transport coordinator as the session provider sets it up. */
fun stubOverStdio(scope: IjentScope, agent: Process): IjentGrpcCoroutineStub =
  IjentGrpcCoroutineStub(LoadBalancedManagedChannel(IjentTransportCoordinator(scope, NettyChannelBuilder.forAddress(IOStreamSocketAddress)
    .channelFactory(IOStreamChannelFactory(scope.s, "stdio", agent.inputStream, agent.outputStream))
    .eventLoopGroup(DefaultEventLoopGroup(1, IjentThreadPool))
    .usePlaintext()
    .executor(IjentThreadPool)
    .build())))

class IjentClientTest {
  @Test
  fun `the transport coordinator carries calls to an agent over its stdio`() {
    val agent = startStandInAgent()
    val scope = IjentScope(CoroutineScope(SupervisorJob() + Dispatchers.Default))
    try {
      val channel = NettyChannelBuilder.forAddress(IOStreamSocketAddress)
        .channelFactory(IOStreamChannelFactory(scope.s, "stdio", agent.inputStream, agent.outputStream))
        .eventLoopGroup(DefaultEventLoopGroup(1, IjentThreadPool))
        .usePlaintext()
        .executor(IjentThreadPool)
        .build()
      val coordinator = IjentTransportCoordinator(scope, channel)
      val stub = IjentGrpcCoroutineStub(LoadBalancedManagedChannel(coordinator))
      runBlocking {
        withTimeout(30.seconds) {
          val info = stub.ijentInfo(Nothing.getDefaultInstance())
          assertEquals(IjentProtobufHash.ijentProtobufHash, info.buildInfo.protocolHash)
          assertEquals(agent.pid(), info.pid.pid)
          assertEquals(System.getProperty("user.home"), stub.getUserHome(Nothing.getDefaultInstance()).path)
          coordinator.close()
        }
      }
      assertThrows<IjentUnavailableException.CommunicationFailure> { coordinator.nextGrpcChannel() }
      assertTrue(agent.waitFor(10, TimeUnit.SECONDS), "closing the channel ends the agent's input")
    }
    finally {
      agent.destroyForcibly()
      scope.s.cancel()
    }
  }

  @Test
  fun `the no-op Maven download reports itself unavailable and downloads nothing`() {
    val download: DownloadIjentFromMaven = NoOpDownloadIjentFromMaven()
    assertFalse(download.isAvailable())
    assertThrows<UnsupportedOperationException> { runBlocking { download(object : EelPlatform {}) } }
  }
}
