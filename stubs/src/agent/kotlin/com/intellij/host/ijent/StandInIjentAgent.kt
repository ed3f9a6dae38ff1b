// Stand-in for the remote agent (ijent): a gRPC server that does the session, process, environment, external CLI, file system and tunnel work on this machine; other RPCs answer UNIMPLEMENTED.
package com.intellij.host.ijent

import com.google.protobuf.ByteString
import com.intellij.platform.ijent.impl.proto.CreateExternalCliRequest
import com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse
import com.intellij.platform.ijent.impl.proto.DeleteExternalCliResponse
import com.intellij.platform.ijent.impl.proto.FindExeInPathRequest
import com.intellij.platform.ijent.impl.proto.GetEnvVariablesRequest
import com.intellij.platform.ijent.impl.proto.GetEnvVariablesResponse
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.IjentInfoResponse
import com.intellij.platform.ijent.impl.proto.IjentProtobufHash
import com.intellij.platform.ijent.impl.proto.LogLevelRequest
import com.intellij.platform.ijent.impl.proto.MessageFromExternalCli
import com.intellij.platform.ijent.impl.proto.MessageFromProcess
import com.intellij.platform.ijent.impl.proto.MessageFromProcessStream
import com.intellij.platform.ijent.impl.proto.MessageToExternalCli
import com.intellij.platform.ijent.impl.proto.MessageToProcess
import com.intellij.platform.ijent.impl.proto.Path
import com.intellij.platform.ijent.impl.proto.Paths
import com.intellij.platform.ijent.impl.proto.Pid
import com.intellij.platform.ijent.impl.proto.ResizePtyRequest
import com.intellij.platform.ijent.impl.proto.ResizePtyResponse
import com.intellij.platform.ijent.impl.proto.StartProcessRequest
import com.intellij.platform.ijent.impl.proto.TestRequest
import com.intellij.platform.ijent.impl.proto.TestResponse
import com.intellij.platform.ijent.impl.proto.UnixSignalRequest
import com.intellij.platform.ijent.impl.proto.StatRequest
import com.intellij.platform.ijent.impl.proto.StatManyRequest
import com.intellij.platform.ijent.impl.proto.ListDirectoryRequest
import com.intellij.platform.ijent.impl.proto.SameFileRequest
import com.intellij.platform.ijent.impl.proto.OpenFileRequest
import com.intellij.platform.ijent.impl.proto.ReadRequest
import com.intellij.platform.ijent.impl.proto.WriteRequest
import com.intellij.platform.ijent.impl.proto.SeekRequest
import com.intellij.platform.ijent.impl.proto.TruncateRequest
import com.intellij.platform.ijent.impl.proto.CloseFileRequest
import com.intellij.platform.ijent.impl.proto.StreamingReadRequest
import com.intellij.platform.ijent.impl.proto.StreamingWriteMessage
import com.intellij.platform.ijent.impl.proto.WalkDirectoryRequest
import com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest
import com.intellij.platform.ijent.impl.proto.SearchRequest
import com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkRequest
import com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest
import com.intellij.platform.ijent.impl.proto.DeleteRequest
import com.intellij.platform.ijent.impl.proto.CopyRequest
import com.intellij.platform.ijent.impl.proto.MoveRequest
import com.intellij.platform.ijent.impl.proto.ChangeAttributesRequest
import com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryRequest
import com.intellij.platform.ijent.impl.proto.FileStoreRequest
import com.intellij.platform.ijent.impl.proto.WatchRequest
import com.intellij.platform.ijent.impl.proto.UnwatchRequest
import io.grpc.Server
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import com.intellij.platform.ijent.impl.proto.Nothing as ProtoNothing

class StandInIjentAgent(private val protocolHash: String = IjentProtobufHash.ijentProtobufHash) : IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase() {
  private class Started(val process: Process, val pty: Boolean)

  private class Call(val socket: Socket, val input: DataInputStream, val output: DataOutputStream)

  private val processes = ConcurrentHashMap<Long, Started>()
  private val clis = ConcurrentHashMap<String, Pair<String, SendChannel<CreateExternalCliResponse>>>()
  private val calls = ConcurrentHashMap<Long, Call>()
  private val callbacks: ServerSocket by lazy { listenForCalls() }

  private fun nothing() = ProtoNothing.getDefaultInstance()
  private fun path(p: String) = Path.newBuilder().setPath(p).build()
  private fun pid(p: Long) = Pid.newBuilder().setPid(p).build()

  override suspend fun ijentInfo(request: ProtoNothing): IjentInfoResponse = IjentInfoResponse.newBuilder()
    .setPid(pid(ProcessHandle.current().pid()))
    .setArchitecture(System.getProperty("os.arch"))
    .setUnixUid(idOf("-u"))
    .setUnixGid(idOf("-g"))
    .setBuildInfo(com.intellij.platform.ijent.impl.proto.IjentBuildInfo.newBuilder().setVersion("stand-in").setProtocolHash(protocolHash))
    .setPathToBinary(path(ProcessHandle.current().info().command().orElse("")))
    .build()

  private fun idOf(flag: String): Int =
    runCatching { ProcessBuilder("id", flag).start().inputStream.readAllBytes().decodeToString().trim().toInt() }.getOrDefault(0)

  override suspend fun getUserHome(request: ProtoNothing): Path = path(System.getProperty("user.home"))

  override suspend fun getUserLoginShell(request: ProtoNothing): Path = path(System.getenv("SHELL") ?: "/bin/sh")

  /**
   * The requested level is ignored and nothing changes in this stub, whereas the real agent
   * applies the log level it is sent.
   */
  override suspend fun logLevel(request: LogLevelRequest): ProtoNothing = nothing()

  override suspend fun test(request: TestRequest): TestResponse {
    val receivedAt = System.currentTimeMillis()
    kotlinx.coroutines.delay(request.delayMs.toLong())
    return TestResponse.newBuilder().setResponseData(request.requestData).setRequestReceivedAt(receivedAt).build()
  }

  // Environment: the agent's own for MINIMAL, a login shell's (`bash -l`, interactive with `-i`) for the others.
  override suspend fun getEnvVariables(request: GetEnvVariablesRequest): GetEnvVariablesResponse {
    val env = when (request.modeCase) {
      GetEnvVariablesRequest.ModeCase.NON_INTERACTIVE -> shellEnvironment("-l")
      GetEnvVariablesRequest.ModeCase.INTERACTIVE -> shellEnvironment("-l", "-i")
      else -> Result.success(System.getenv().map { (k, v) -> "$k=$v" })
    }
    val response = GetEnvVariablesResponse.newBuilder()
    env.onSuccess { vars -> response.setSuccess(com.intellij.platform.ijent.impl.proto.EnvVariables.newBuilder().addAllVariables(vars.map(ByteString::copyFromUtf8))) }
      .onFailure { response.setError(it.message ?: it.toString()) }
    return response.build()
  }

  private suspend fun shellEnvironment(vararg flags: String): Result<List<String>> = runInterruptible(Dispatchers.IO) {
    runCatching {
      val process = ProcessBuilder(listOf("bash", *flags, "-c", "env -0")).redirectInput(ProcessBuilder.Redirect.from(File("/dev/null")))
        .redirectError(ProcessBuilder.Redirect.DISCARD).start()
      val out = process.inputStream.readAllBytes().decodeToString()
      check(process.waitFor(10, TimeUnit.SECONDS) && process.exitValue() == 0) { "bash ${flags.joinToString(" ")} failed" }
      out.split('\u0000').filter { '=' in it }
    }
  }

  override suspend fun findExeInPath(request: FindExeInPathRequest): Paths = Paths.newBuilder().addAllPath(
    (System.getenv("PATH") ?: "").split(File.pathSeparatorChar).filter { it.isNotEmpty() }
      .map { java.nio.file.Path.of(it, request.name) }
      .filter { Files.isRegularFile(it) && Files.isExecutable(it) }
      .map { path(it.toString()) }
  ).build()

  // Processes: ProcessBuilder. Output is read by attachProcessStdout/Stderr.
  override fun startProcess(requests: Flow<MessageToProcess>): Flow<MessageFromProcess> = channelFlow {
    val input = requests.produceIn(this)
    val first = input.receive()
    check(first.messageCase == MessageToProcess.MessageCase.START_PROCESS) { "The first message must start the process" }
    val started = try {
      start(first.startProcess)
    }
    catch (e: IOException) {
      val (errno, message) = Regex("error[=:] ?(\\d+),? \\(?([^)]*)\\)?").find(e.message ?: "")?.destructured?.let { (n, m) -> n.toInt() to m } ?: (0 to (e.message ?: ""))
      send(MessageFromProcess.newBuilder().setStartFailure(com.intellij.platform.ijent.impl.proto.ErrnoMessage.newBuilder().setErrno(errno).setMessage(message)).build())
      input.cancel()
      return@channelFlow
    }
    val process = started.process
    processes[process.pid()] = started
    send(MessageFromProcess.newBuilder().setStartSuccess(pid(process.pid())).build())
    val stdin = launch(Dispatchers.IO) {
      for (message in input) {
        when (message.messageCase) {
          MessageToProcess.MessageCase.STDIN -> process.outputStream.run { write(message.stdin.toByteArray()); flush() }
          MessageToProcess.MessageCase.STDIN_EOF -> process.outputStream.close()
          else -> Unit
        }
      }
    }
    val code = runInterruptible(Dispatchers.IO) { process.waitFor() }
    stdin.cancel()
    send(MessageFromProcess.newBuilder().setExitStatus(com.intellij.platform.ijent.impl.proto.ExitStatus.newBuilder().setCode(code)).build())
  }

  /**
   * The folder of the stand-in engine's container the agent was started in by `docker exec` (Docker puts a `.dockerenv` in each
   * container): a process's working directory whose first part the folder holds is taken inside it, as the engine takes an exec's.
   */
  private val containerFolder = File("").absoluteFile.takeIf { File(it, ".dockerenv").exists() }

  private fun workingDirectory(path: String): File {
    val first = path.split('/').firstOrNull { it.isNotEmpty() }
    return if (containerFolder != null && first != null && File(containerFolder, first).exists()) File(containerFolder, path) else File(path)
  }

  /** A PTY is a real terminal: util-linux's `script` runs the command on one, passing this process's stdin and stdout through. */
  private fun inPty(argv: List<String>): List<String> =
    listOf("script", "-qefc", argv.joinToString(" ") { "'" + it.replace("'", "'\\''") + "'" }, "/dev/null")

  private fun start(request: StartProcessRequest): Started {
    val builder = ProcessBuilder(if (request.hasPty()) inPty(request.argvList) else request.argvList)
    builder.environment().putAll(request.envMap)
    if (request.hasWorkingDirectory()) builder.directory(workingDirectory(request.workingDirectory.path))
    when (request.ptyOrStderrRedirectionCase) {
      StartProcessRequest.PtyOrStderrRedirectionCase.PTY -> builder.redirectErrorStream(true)
      StartProcessRequest.PtyOrStderrRedirectionCase.REDIRECT_STDERR ->
        if (request.redirectStderr) builder.redirectErrorStream(true) else builder.redirectError(ProcessBuilder.Redirect.DISCARD)
      else -> Unit
    }
    return Started(builder.start(), request.hasPty())
  }

  override fun attachProcessStdout(request: Pid): Flow<MessageFromProcessStream> = streamOf(request) { it.inputStream }

  override fun attachProcessStderr(request: Pid): Flow<MessageFromProcessStream> = streamOf(request) { it.errorStream }

  private fun streamOf(request: Pid, stream: (Process) -> InputStream): Flow<MessageFromProcessStream> = flow {
    val input = stream(processes[request.pid]?.process ?: throw io.grpc.StatusException(io.grpc.Status.NOT_FOUND))
    val buffer = ByteArray(65536)
    while (true) {
      val read = input.read(buffer)
      if (read < 0) break
      emit(MessageFromProcessStream.newBuilder().setData(ByteString.copyFrom(buffer, 0, read)).build())
    }
    emit(MessageFromProcessStream.newBuilder().setEof(nothing()).build())
  }.flowOn(Dispatchers.IO)

  override suspend fun killProcess(request: Pid): ProtoNothing {
    processes[request.pid]?.process?.destroyForcibly()
    return nothing()
  }

  override suspend fun interruptProcess(request: Pid): ProtoNothing = signal(request.pid, "INT")

  override suspend fun sendUnixSignal(request: UnixSignalRequest): ProtoNothing = signal(request.pid, request.signal.name.removePrefix("SIG"))

  private suspend fun signal(pid: Long, name: String): ProtoNothing {
    runInterruptible(Dispatchers.IO) { ProcessBuilder("kill", "-s", name, pid.toString()).start().waitFor() }
    return nothing()
  }

  /**
   * This stub only reports whether the pid belongs to a live process started with a PTY. It never
   * changes the terminal size, whereas the real agent resizes the PTY.
   */
  override suspend fun resizePty(request: ResizePtyRequest): ResizePtyResponse {
    val started = processes[request.pid.pid]
    val response = ResizePtyResponse.newBuilder()
    when {
      started == null || !started.process.isAlive -> response.setUnknownPid(true)
      !started.pty -> response.setNoPty(true)
      else -> response.setOk(true)
    }
    return response.build()
  }

  // External CLI: the entry point is a script that runs this class's `cli` mode, which connects back to a loopback port.
  override fun createExternalCli(request: CreateExternalCliRequest): Flow<CreateExternalCliResponse> = channelFlow {
    val token = UUID.randomUUID().toString()
    val name = request.exactName.ifEmpty { request.filePrefix + token.take(8) }
    val script = Files.createTempDirectory("ijent-cli").resolve(name)
    val java = java.nio.file.Path.of(System.getProperty("java.home"), "bin", "java")
    Files.writeString(script, "#!/bin/sh\nexec '$java' -cp '${System.getProperty("java.class.path")}' ${StandInIjentAgent::class.java.name}Kt " +
                              "cli ${callbacks.localPort} $token \"$0\" \"$@\"\n")
    script.toFile().setExecutable(true)
    clis[token] = script.toString() to channel
    send(CreateExternalCliResponse.newBuilder().setHead(
      com.intellij.platform.ijent.impl.proto.CreateExternalCliResponseHead.newBuilder().setSuccess(path(script.toString()))).build())
    awaitClose {
      clis.remove(token)
      Files.deleteIfExists(script)
      Files.deleteIfExists(script.parent)
    }
  }

  override suspend fun deleteExternalCli(request: Path): DeleteExternalCliResponse {
    val entry = clis.entries.firstOrNull { it.value.first == request.path }
    val response = DeleteExternalCliResponse.newBuilder()
    if (entry == null) response.setErrorUnknownPath(com.google.protobuf.Empty.getDefaultInstance())
    else {
      entry.value.second.close()
      response.setSuccess(com.google.protobuf.Empty.getDefaultInstance())
    }
    return response.build()
  }

  private fun listenForCalls(): ServerSocket {
    val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    thread(isDaemon = true, name = "ijent stand-in: external CLI calls") {
      while (!server.isClosed) {
        val socket = runCatching { server.accept() }.getOrNull() ?: break
        runCatching {
          val input = DataInputStream(socket.getInputStream())
          val token = input.readUTF()
          val launch = com.intellij.platform.ijent.impl.proto.ExternalCliLaunch.newBuilder()
            .setPid(pid(input.readLong())).setWorkdir(path(input.readUTF())).setExeName(path(input.readUTF()))
          repeat(input.readInt()) { launch.addArgs(input.readUTF()) }
          repeat(input.readInt()) { launch.putEnv(input.readUTF(), input.readUTF()) }
          calls[launch.pid.pid] = Call(socket, input, DataOutputStream(socket.getOutputStream()))
          val cli = clis[token]?.second ?: error("No external CLI $token")
          cli.trySend(CreateExternalCliResponse.newBuilder().setCalled(launch).build()).getOrThrow()
        }.onFailure { socket.close() }
      }
    }
    return server
  }

  override fun attachToExternalCli(requests: Flow<MessageToExternalCli>): Flow<MessageFromExternalCli> = channelFlow {
    val input = requests.produceIn(this)
    val first = input.receive()
    check(first.messageCase == MessageToExternalCli.MessageCase.ATTACH) { "The first message must attach to a call" }
    val call = calls.remove(first.attach.pid) ?: throw io.grpc.StatusException(io.grpc.Status.NOT_FOUND)
    launch(Dispatchers.IO) {
      val buffer = ByteArray(65536)
      while (true) {
        val read = runCatching { call.input.read(buffer) }.getOrDefault(-1)
        if (read < 0) break
        send(MessageFromExternalCli.newBuilder().setStdin(ByteString.copyFrom(buffer, 0, read)).build())
      }
      send(MessageFromExternalCli.newBuilder().setStdinEof(nothing()).build())
    }
    withContext(Dispatchers.IO) {
      try {
        for (message in input) {
          when (message.messageCase) {
            MessageToExternalCli.MessageCase.STDOUT -> call.output.frame(1, message.stdout.toByteArray())
            MessageToExternalCli.MessageCase.STDERR -> call.output.frame(2, message.stderr.toByteArray())
            MessageToExternalCli.MessageCase.EXIT_WITH_CODE -> {
              call.output.run { writeByte(3); writeInt(message.exitWithCode); flush() }
              break
            }
            else -> Unit
          }
        }
      }
      finally {
        call.socket.close()
      }
    }
  }

  // The file system: StandInIjentFileSystem.
  private val fs = StandInIjentFileSystem()
  override suspend fun stat(request: StatRequest) = fs.stat(request)
  override suspend fun statMany(request: StatManyRequest) = fs.statMany(request)
  override suspend fun canonicalize(request: Path) = fs.canonicalize(request)
  override fun listDirectory(request: ListDirectoryRequest) = fs.listDirectory(request, withAttrs = false)
  override fun listDirectoryWithAttrs(request: ListDirectoryRequest) = fs.listDirectory(request, withAttrs = true)
  override suspend fun sameFile(request: SameFileRequest) = fs.sameFile(request)
  override suspend fun openFile(request: OpenFileRequest) = fs.openFile(request)
  override suspend fun read(request: ReadRequest) = fs.read(request)
  override suspend fun write(request: WriteRequest) = fs.write(request)
  override suspend fun seek(request: SeekRequest) = fs.seek(request)
  override suspend fun truncate(request: TruncateRequest) = fs.truncate(request)
  override suspend fun closeFile(request: CloseFileRequest) = fs.closeFile(request)
  override fun streamingRead(request: StreamingReadRequest) = fs.streamingRead(request)
  override fun streamingWrite(requests: Flow<StreamingWriteMessage>) = fs.streamingWrite(requests)
  override fun walkDirectory(request: WalkDirectoryRequest) = fs.walkDirectory(request)
  override fun prefetchDirectories(requests: Flow<PrefetchDirectoriesRequest>) = fs.prefetchDirectories(requests)
  override fun search(requests: Flow<SearchRequest>) = fs.search(requests)
  override suspend fun createSymbolicLink(request: CreateSymbolicLinkRequest) = fs.createSymbolicLink(request)
  override suspend fun createDirectory(request: CreateDirectoryRequest) = fs.createDirectory(request)
  override suspend fun delete(request: DeleteRequest) = fs.delete(request)
  override suspend fun copy(request: CopyRequest) = fs.copy(request)
  override suspend fun moveEntry(request: MoveRequest) = fs.moveEntry(request)
  override suspend fun changeAttributes(request: ChangeAttributesRequest) = fs.changeAttributes(request)
  override suspend fun createTemporaryEntry(request: CreateTemporaryEntryRequest) = fs.createTemporaryEntry(request)
  override suspend fun fileStoreInfo(request: FileStoreRequest) = fs.fileStoreInfo(request)
  override suspend fun addWatchRoots(request: WatchRequest) = fs.addWatchRoots(request)
  override suspend fun unwatch(request: UnwatchRequest) = fs.unwatch(request)
  override fun watchChanges(request: ProtoNothing) = fs.watchChanges()

  // Tunnels: StandInIjentTunnels.
  private val tunnels = StandInIjentTunnels()
  override fun forwardLocalPort(requests: Flow<com.intellij.platform.ijent.impl.proto.ClientRequest>) = tunnels.forwardLocalPort(requests)
  override fun forwardRemotePort(requests: Flow<com.intellij.platform.ijent.impl.proto.ServerRequest>) = tunnels.forwardRemotePort(requests)
  override fun listenOnUnixSocket(requests: Flow<com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn>) = tunnels.listenOnUnixSocket(requests)

  companion object {
    /** Serves the agent on a loopback TCP port (0 picks a free one). */
    fun serve(agent: StandInIjentAgent, port: Int): Server =
      NettyServerBuilder.forAddress(InetSocketAddress(InetAddress.getLoopbackAddress(), port)).addService(agent).build().start()
  }
}

private fun DataOutputStream.frame(type: Int, bytes: ByteArray) {
  writeByte(type)
  writeInt(bytes.size)
  write(bytes)
  flush()
}

private fun pump(from: InputStream, to: OutputStream, then: () -> Unit) = thread(isDaemon = true) {
  runCatching {
    val buffer = ByteArray(65536)
    while (true) {
      val read = from.read(buffer)
      if (read < 0) break
      to.write(buffer, 0, read)
      to.flush()
    }
  }
  then()
}

/**
 * `tcp [port]`: serves on 127.0.0.1 and prints `port N`; `stdio` (the default): serves gRPC over its stdin and stdout, as the
 * client reaches an agent it launched; `cli PORT TOKEN EXE ARGS...`: an external CLI entry point calling back.
 * Other arguments: `--protocol-hash HASH` answers another protocol hash.
 */
fun main(args: Array<String>) {
  val hash = args.indexOf("--protocol-hash").takeIf { it >= 0 }?.let { args[it + 1] } ?: IjentProtobufHash.ijentProtobufHash
  when (args.firstOrNull()) {
    "cli" -> callBack(args[1].toInt(), args[2], args[3], args.drop(4))
    "tcp" -> {
      val server = StandInIjentAgent.serve(StandInIjentAgent(hash), args.getOrNull(1)?.toIntOrNull() ?: 0)
      println("port ${server.port}")
      server.awaitTermination()
    }
    else -> {
      val server = StandInIjentAgent.serve(StandInIjentAgent(hash), 0)
      val socket = Socket(InetAddress.getLoopbackAddress(), server.port)
      val stdout = System.out
      System.setOut(System.err)
      pump(System.`in`, socket.getOutputStream()) { exitProcess(0) }
      pump(socket.getInputStream(), stdout) { exitProcess(0) }.join()
    }
  }
}

private fun callBack(port: Int, token: String, exe: String, args: List<String>) {
  val socket = Socket(InetAddress.getLoopbackAddress(), port)
  DataOutputStream(socket.getOutputStream()).run {
    writeUTF(token)
    writeLong(ProcessHandle.current().pid())
    writeUTF(System.getProperty("user.dir"))
    writeUTF(exe)
    writeInt(args.size)
    args.forEach(::writeUTF)
    val env = System.getenv()
    writeInt(env.size)
    env.forEach { (k, v) -> writeUTF(k); writeUTF(v) }
    flush()
  }
  pump(System.`in`, socket.getOutputStream()) { runCatching { socket.shutdownOutput() } }
  val input = DataInputStream(socket.getInputStream())
  while (true) {
    when (input.readByte().toInt()) {
      1 -> System.out.run { write(input.readNBytes(input.readInt())); flush() }
      2 -> System.err.run { write(input.readNBytes(input.readInt())); flush() }
      3 -> {
        System.out.flush()
        Runtime.getRuntime().halt(input.readInt())
      }
    }
  }
}
