/*
 * Checks the generated protobuf and gRPC code for the agent protocol. Messages from each proto
 * family are built with the Kotlin DSL builders and must survive a trip through bytes. The
 * coroutine stub must reach an in-process server built on the generated base class. The generated
 * Java classes must agree with the descriptors that the outer classes embed, and the service must
 * list the expected RPCs. The tests share no state, and only the stub test starts a server, which
 * it shuts down in a finally block.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.ByteString
import com.google.protobuf.Descriptors
import io.grpc.inprocess.InProcessChannelBuilder
import io.grpc.inprocess.InProcessServerBuilder
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class IjentProtoTest {
  @Test
  fun `a message of each family round-trips through the DSL builders and bytes`() {
    // Builds one message per family; paths += appends to a repeated field.
    val fs = statManyRequest { paths += path { path = "/home" } }
    val exec = startProcessRequest {
      argv += "ls"
      env["LANG"] = "C"
      pty = pty { columns = 80; rows = 24 }
      // Setting pty selects the PTY case of the oneof, and the case getter already reports it
      // inside the builder block.
      assertEquals(StartProcessRequest.PtyOrStderrRedirectionCase.PTY, ptyOrStderrRedirectionCase)
    }
    val transport = ijentInfoResponse { buildInfo = ijentBuildInfo { protocolHash = IjentProtobufHash.ijentProtobufHash } }
    val externalCli = createExternalCliRequest { filePrefix = "cli" }
    val tunnels = serverRequest {
      clientResponse = labeledClientResponse {
        connectionId = 3
        response = clientResponse {
          connectionResult = connectionEstablishmentResult { forwardingSuccessful = resolvedAddress { port = 22; v4 = ipV4Address { address = 0x7f000001 } } }
        }
      }
      assertEquals(ServerRequest.MsgCase.CLIENT_RESPONSE, msgCase)
    }

    // Generated messages compare by field values, so each equality holds only if parsing restores
    // every field that was set.
    assertEquals(fs, StatManyRequest.parseFrom(fs.toByteArray()))
    assertEquals(exec, StartProcessRequest.parseFrom(exec.toByteArray()))
    // Checks the map field again through envMap, as a plain Kotlin map.
    assertEquals(mapOf("LANG" to "C"), StartProcessRequest.parseFrom(exec.toByteArray()).envMap)
    assertEquals(transport, IjentInfoResponse.parseFrom(transport.toByteArray()))
    assertEquals(externalCli, CreateExternalCliRequest.parseFrom(externalCli.toByteArray()))
    assertEquals(tunnels, ServerRequest.parseFrom(tunnels.toByteArray()))
    // Reads the deepest nested value after parsing, which confirms that every level of nesting was
    // restored.
    assertEquals(0x7f000001, ServerRequest.parseFrom(tunnels.toByteArray()).clientResponse.response.connectionResult.forwardingSuccessful.v4.address)
  }

  @Test
  fun `the coroutine stub reaches a server built on the generated base`() {
    // Only the two RPCs the test calls are overridden.
    val server = object : IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase() {
      override suspend fun ijentInfo(request: Nothing) =
        ijentInfoResponse { buildInfo = ijentBuildInfo { protocolHash = IjentProtobufHash.ijentProtobufHash } }

      // Maps each incoming request to one response that carries the same dataChunk, so one request
      // yields one echoed response.
      override fun forwardLocalPort(requests: kotlinx.coroutines.flow.Flow<ClientRequest>) =
        requests.map { clientResponse { dataChunk = it.dataChunk } }
    }
    // A generated unique name keeps this server apart from any other in the JVM, and the channel
    // reaches it by that name without a network.
    val name = InProcessServerBuilder.generateName()
    val running = InProcessServerBuilder.forName(name).addService(server).build().start()
    val channel = InProcessChannelBuilder.forName(name).build()
    try {
      val stub = IjentGrpcGrpcKt.IjentGrpcCoroutineStub(channel)
      runBlocking {
        assertEquals(IjentProtobufHash.ijentProtobufHash, stub.ijentInfo(nothing {}).buildInfo.protocolHash)
        // toList collects until the server's response flow completes, which follows the end of the
        // one-element request flow.
        val echoed = stub.forwardLocalPort(flowOf(clientRequest { dataChunk = ByteString.copyFromUtf8("ping") })).toList()
        assertEquals(listOf("ping"), echoed.map { it.dataChunk.toStringUtf8() })
      }
    }
    finally {
      // Both shutdowns run in finally, so a failed assertion still frees the channel and the
      // server.
      channel.shutdownNow()
      running.shutdownNow()
    }
  }

  @Test
  fun `the generated classes agree with the descriptors the committed outer classes embed`() {
    // Walks a message descriptor and its nested types recursively and compares each with the Java
    // class loaded by reflection; nested classes are looked up as Outer$Inner.
    fun check(type: Descriptors.Descriptor, javaName: String) {
      val generated = Class.forName("com.intellij.platform.ijent.impl.proto.$javaName")
      // getDescriptor is static, hence the null receiver.
      assertEquals(type, generated.getMethod("getDescriptor").invoke(null))
      for (field in type.fields) {
        // Each field needs a NAME_FIELD_NUMBER constant equal to its number; for example, a field
        // path numbered 1 must have PATH_FIELD_NUMBER = 1. The message names the type and field on
        // failure.
        assertEquals(field.number, generated.getField(field.name.uppercase() + "_FIELD_NUMBER").getInt(null), "${type.fullName}.${field.name}")
      }
      // Map-entry types are skipped because protobuf generates no Java class for them.
      for (nested in type.nestedTypes.filterNot { it.options.mapEntry }) check(nested, "$javaName$${nested.name}")
    }
    val embedded = listOf(Primitives.getDescriptor(), FileSystem.getDescriptor(), Processes.getDescriptor(),
                          TransportLevelManagement.getDescriptor(), ExternalCli.getDescriptor())
    // Only top-level message types start the walk, and each class name is the bare type name in
    // this package.
    for (type in embedded.flatMap { it.messageTypes }) check(type, type.name)
  }

  @Test
  fun `the service lists the 62 RPCs, those of the hand-written files among them`() {
    // single() fails if the file declares no service or more than one.
    val service = IjentGrpcService.getDescriptor().services.single()
    assertEquals(62, service.methods.size)
    // The gRPC service descriptor must list the methods in the same order as the proto descriptor,
    // compared by bare names.
    assertEquals(service.methods.map { it.name }, IjentGrpcGrpc.getServiceDescriptor().methods.map { it.bareMethodName })
    // Methods are picked by the file of their input type, and filter keeps the declaration order
    // that the expected list relies on.
    val handWritten = service.methods.filter { it.inputType.file.name in setOf("Archive.proto", "Tunnels.proto", "FileWatcher.proto") }
    assertEquals(listOf("Extract", "ListenOnUnixSocket", "ForwardLocalPort", "ForwardRemotePort", "AddWatchRoots", "Unwatch"), handWritten.map { it.name })
    // ClientRequest must come from the Tunnels.proto descriptor.
    assertEquals(Tunnels.getDescriptor(), ClientRequest.getDescriptor().file)
  }
}
