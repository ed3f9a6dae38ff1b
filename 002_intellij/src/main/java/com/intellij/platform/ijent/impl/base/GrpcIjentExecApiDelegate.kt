/*
 * Bridges the exec API to a remote agent over gRPC. It starts processes, resolves environment
 * variables, looks up executables and the login shell, and registers external CLI entry points
 * whose invocations stream back as attached processes. execute builds a StartProcessRequest from
 * the options and passes it, a fresh child scope and the stub to a caller-supplied factory.
 * Environment variable lookups go through a cache whose lazy deferreds run in a supervisor child
 * scope. For an external CLI, the head message of a response stream decides success or error,
 * every later message becomes an attached process for consumeInvocations, and consumeInvocations
 * cancels the stream and deletes the entry point when it ends.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.ByteString
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesDeferred
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesException
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesOptions
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesOptions.Mode
import com.intellij.platform.eel.EelProcess
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.LoginShellSpawner
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendApi
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.getOrThrow
import com.intellij.platform.eel.impl.base.EelExecApiEnvironmentVariableCache
import com.intellij.platform.eel.impl.base.bindProcessToScopeIfSet
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.utils.EelOutputChannel
import com.intellij.platform.ijent.IjentChildProcessScope
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.proto.CreateExternalCliResponse
import com.intellij.platform.ijent.impl.proto.CreateExternalCliResponseHead
import com.intellij.platform.ijent.impl.proto.DeleteExternalCliResponse
import com.intellij.platform.ijent.impl.proto.ExternalCliLaunch
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.MessageToExternalCli
import com.intellij.platform.ijent.impl.proto.StartProcessRequest
import com.intellij.platform.ijent.impl.proto.createExternalCliRequest
import com.intellij.platform.ijent.impl.proto.findExeInPathRequest
import com.intellij.platform.ijent.impl.proto.nothing
import com.intellij.platform.ijent.impl.proto.pty
import com.intellij.platform.ijent.impl.proto.startProcessRequest
import com.intellij.platform.ijent.spi.IjentThreadPool
import com.intellij.platform.util.coroutines.childScope

import java.nio.ByteBuffer

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Implements EelExternalCliApi on top of one gRPC stub and the agent's scope; the descriptor is
 * used to parse every path the agent returns.
 */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
internal class GrpcIjentExecApiDelegate(
  internal val coroutineScope: IjentScope,
  internal val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  internal val descriptor: EelDescriptor,
  private val ijentBinaryPath: EelPath,
  private val tunnels: EelTunnelsApi,
) : EelExternalCliApi {
  /**
   * The cache is built around a function object that holds this delegate, so the cache can reach
   * back into it to compute values.
   */
  internal val environmentVariablesCache: EelExecApiEnvironmentVariableCache = EelExecApiEnvironmentVariableCache(EnvironmentVariablesCacheFunction(this))
  /**
   * A supervisor scope lets one failed environment fetch fail without cancelling the scope or the
   * other fetches running in it.
   */
  private val environmentVariablesChildScope = coroutineScope.s.childScope(
    "GrpcIjentExecApi.environmentVariables", supervisor = true
  )

  /**
   * Any throwable raised while building the request or creating the process is rethrown through
   * unwrapFromCancellationExceptions, so callers do not see a bare cancellation.
   */
  suspend fun <P : EelProcess> execute(
    builder: EelExecApi.ExecuteProcessOptions,
    processCreator: suspend (IjentChildProcessScope, IjentGrpcGrpcKt.IjentGrpcCoroutineStub, StartProcessRequest) -> P,
  ): P {
    val process = try {
      val grpcArgs = startProcessRequest {
        // argv holds the executable first, then the arguments in order.
        argv += builder.exe
        argv += builder.args
        env.putAll(builder.env)
        builder.workingDirectory?.let { workingDirectory = it.asProtoPath() }
        // At most one of the two interaction settings may be set. A violation throws
        // IllegalArgumentException inside the try, so it is also rethrown through the unwrap call.
        require(builder.interactionOptions == null || builder.ptyOrStdErrSettings == null)

        // Whichever setting is non-null decides the request: Pty fills in the terminal size and
        // echo, RedirectStdErr sets redirectStderr to true for STDOUT and false for NULL, and null
        // leaves both unset.
        when (val interactionOptions = builder.interactionOptions ?: builder.ptyOrStdErrSettings) {
          is EelExecApi.Pty -> pty = pty {
            columns = interactionOptions.columns
            rows = interactionOptions.rows
            echo = interactionOptions.echo
          }
          null -> Unit
          is EelExecApi.RedirectStdErr -> redirectStderr = when (interactionOptions.to) {
            EelExecApi.RedirectTo.NULL -> false
            EelExecApi.RedirectTo.STDOUT -> true
          }
        }
      }

      val label = "IjentChildProcess #" + ijentProcessesCounter.getAndIncrement()
      // Each process gets its own non-supervisor child scope on the IjentThreadPool context. The
      // counter gives each scope a distinct label, such as "IjentChildProcess #0" and then "#1".
      processCreator(IjentChildProcessScope(coroutineScope.s.childScope(label, IjentThreadPool.coroutineContext, supervisor = false)),
                     ijentStub, grpcArgs)
    }
    catch (err: Throwable) {
      throw IjentUnavailableException.unwrapFromCancellationExceptions(err)
    }
    // This runs only after creation succeeded, and it sits outside the try, so its exceptions are
    // not unwrapped.
    bindProcessToScopeIfSet(builder, process)

    return process
  }

  fun environmentVariables(opts: EnvironmentVariablesOptions): EnvironmentVariablesDeferred {
    return when(opts.mode) {
      Mode.DEFAULT -> {
        // Prefer the LOGIN_NON_INTERACTIVE variables. If resolving them fails with
        // EnvironmentVariablesException, fall back to MINIMAL. While LOGIN_NON_INTERACTIVE
        // is still being resolved, the fallback is computed in the background.

        val nonInteractive = environmentVariablesCache.getDeferred(Mode.LOGIN_NON_INTERACTIVE, opts)

        // While the login lookup is still pending, a new async job in the supervisor scope awaits
        // it, and the caller receives that job wrapped as the result.
        if (!nonInteractive.deferred.isCompleted) {
          val fallback = environmentVariablesChildScope.async {
            awaitEnvironmentVariables(nonInteractive, opts)
          }
          EnvironmentVariablesDeferred(fallback)
        } else {
          // Only an EnvironmentVariablesException switches to MINIMAL. A success, or any other
          // failure, returns the login deferred unchanged, so other exceptions still reach the
          // caller.
          if (nonInteractive.deferred.getCompletionExceptionOrNull() is EnvironmentVariablesException) {
            environmentVariablesCache.getDeferred(EnvironmentVariablesOptions.Mode.MINIMAL, opts)
          } else {
            nonInteractive
          }
        }
      }
      // Explicit modes skip the fallback logic and go straight to the cache.
      Mode.MINIMAL, Mode.LOGIN_NON_INTERACTIVE, Mode.LOGIN_INTERACTIVE, Mode.LOGIN_INTERACTIVE_VIA_SHELL ->
        environmentVariablesCache.getDeferred(opts.mode, opts)
    }
  }

  /**
   * With CoroutineStart.LAZY the fetch does not begin until the deferred is awaited or started.
   */
  internal fun makeEnvironmentVariablesDeferred(mode: EnvironmentVariablesOptions.Mode): SafeDeferred<Map<String, String>> =
    SafeDeferred(environmentVariablesChildScope.async(start = CoroutineStart.LAZY) { fetchEnvironmentVariables(mode) })

  fun clearCaches() {
    environmentVariablesCache.clear()
  }

  fun processManagementDelegate(): GrpcIjentExecApiDelegate = this

  /**
   * The shell path the agent reports is parsed against this delegate's descriptor.
   */
  suspend fun getUserLoginShell(): EelPath =
    EelPath.parse(wrapGrpcErrors(coroutineScope) { ijentStub.getUserLoginShell(nothing {}) }.path, descriptor)

  /** Login shells are part 2 of the remote agent client. */
  suspend fun spawnLoginShell(opts: LoginShellSpawner.LoginShellOptions): LoginShellSpawner.LoginShellHandle =
    throw UnsupportedOperationException("Login shells are not supported yet")

  /**
   * Returns one path per entry the agent reports, in the agent's order.
   */
  suspend fun findExeFilesInPath(binaryName: String): List<EelPath> {
    val grpcResult = wrapGrpcErrors(coroutineScope) {
      ijentStub.findExeInPath(findExeInPathRequest { name = binaryName })
    }

    return grpcResult.pathList.map { EelPath.parse(it.path, descriptor) }
  }

  /**
   * The response flow is not collected here. create reads it, and the catch runs any stream error
   * through wrapGrpcErrors again.
   */
  override suspend fun createExternalCli(options: EelExecApi.ExternalCliOptions): EelExecApi.ExternalCliEntrypoint {
    try {
      val grpcResult = wrapGrpcErrors(coroutineScope) {
        ijentStub.createExternalCli(
          createExternalCliRequest {
            filePrefix = options.filePrefix
            exactName = options.exactName ?: ""
          }
        )
          .catch { e ->
            wrapGrpcErrors(coroutineScope) { throw e }
          }
      }

      // Listeners for this entry point run in their own child scope, named after the file prefix.
      val listenerScope = coroutineScope.s.childScope("IjentExternalCli ${options.filePrefix}")
      try {
        // getOrThrow turns an error result, such as a permission failure, into a thrown exception.
        return GrpcIjentExternalCliEntrypoint.create(listenerScope, ijentStub, descriptor, grpcResult).getOrThrow()
      }
      catch (err: Throwable) {
        // The listener scope is cancelled on any failure, so no response stream or listener
        // outlives a failed creation.
        listenerScope.cancel()
        throw err
      }
    }
    catch (err: Throwable) {
      throw IjentUnavailableException.unwrapFromCancellationExceptions(err)
    }
  }

  /**
   * Adapts a ByteString send channel to EelSendChannel by copying buffer contents into
   * ByteStrings.
   */
  private class SendChannelAdapter(
    channel: SendChannel<in ByteString>,
  ) : EelSendChannel {
    /**
     * The cast drops the in-projection so that send can pass ByteString values.
     */
    val channel: SendChannel<ByteString> = channel as SendChannel<ByteString>

    /**
     * Data is copied into a ByteString anyway, so direct buffers give no benefit.
     */
    override val prefersDirectBuffers: Boolean = false

    /**
     * copyFrom advances the buffer position by the number of bytes copied, and callers must resend
     * what is left. For example, a buffer with 1048576 bytes remaining sends 786432 and leaves
     * 262144.
     */
    @EelSendApi
    override suspend fun send(src: ByteBuffer) {
      // Sends at most 768 KiB of the buffer per call.
      channel.send(ByteString.copyFrom(src, minOf(src.remaining(), 786432)))
    }

    /**
     * The error, if any, is passed on to the receiving side with the close.
     */
    override suspend fun close(err: Throwable?) {
      channel.close(err)
    }

    /**
     * Reports whether the channel no longer accepts sends.
     */
    override val isClosed: Boolean get() = channel.isClosedForSend
  }

  /**
   * Describes one invocation of the external CLI, using data the agent sent in the launch message.
   */
  internal data class GrpcIjentExternalCliProcess(
    override val workingDir: EelPath,
    override val executableName: EelPath,
    override val args: List<String>,
    override val environment: Map<String, String>,
    override val pid: EelApi.Pid,
    override val stdin: EelReceiveChannel,
    override val stdout: EelSendChannel,
    override val stderr: EelSendChannel,
    private val exitHandle: CompletableDeferred<Int>,
  ) : EelExecApi.ExternalCliProcess {
    /**
     * complete returns false once the deferred is already done, so only the first exit code takes
     * effect.
     */
    override fun exit(exitCode: Int) {
      exitHandle.complete(exitCode)
    }
  }

  /**
   * Registered external CLI entry point. Its invocations are read from the agent's response stream
   * after the head message.
   */
  internal class GrpcIjentExternalCliEntrypoint private constructor(
    override val path: EelPath,
    val invocations: ReceiveChannel<EelExecApi.ExternalCliProcess>,
    private val coroutineScope: CoroutineScope,
    private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  ) : EelExecApi.ExternalCliEntrypoint {
    /**
     * Completed by the first call to consumeInvocations, so any later call fails its check.
     */
    private val consumeGuard = CompletableDeferred<Unit>()

    companion object {
      // Returns immediately. The gRPC attach stream is collected in a coroutine launched in the
      // given scope.
      internal fun attachToProcess(
        coroutineScope: CoroutineScope,
        ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
        descriptor: EelDescriptor,
        launchData: ExternalCliLaunch,
      ): GrpcIjentExternalCliProcess {
        // These channels use the default capacity, so each stdout or stderr send suspends until
        // the producer takes the chunk.
        val stdoutChannel = Channel<ByteString>()
        val stderrChannel = Channel<ByteString>()
        val stdin = EelOutputChannel(false)
        val exitHandle = CompletableDeferred<Int>()

        val producer = MessagesToExternalCliProducer(exitHandle, stdoutChannel, stderrChannel, launchData)
        // The message flow is cold, so the producer runs only once attachToExternalCli collects
        // it.
        val messagesToExternalCli = channelFlow<MessageToExternalCli> { with(producer) { produce() } }

        // Messages from the agent are collected into stdin. Stream errors are wrapped both on the
        // call and inside the flow.
        coroutineScope.launch {
          wrapGrpcErrors(coroutineScope) {
            ijentStub.attachToExternalCli(messagesToExternalCli)
          }
            .catch { e ->
              wrapGrpcErrors(coroutineScope) { throw e }
            }
            .collect(ExternalCliMessageCollector(stdin))
        }

        // Copies the launch fields into the process description, parsing the paths against the
        // descriptor.
        return GrpcIjentExternalCliProcess(
          workingDir = EelPath.parse(launchData.workdir.path, descriptor),
          executableName = EelPath.parse(launchData.exeName.path, descriptor),
          args = launchData.argsList,
          environment = launchData.envMap,
          pid = PidImpl(launchData.pid.pid),
          stdin = stdin.exposedSource,
          stdout = SendChannelAdapter(stdoutChannel),
          stderr = SendChannelAdapter(stderrChannel),
          exitHandle = exitHandle
        )
      }

      // Each CALLED message becomes one attached process. An error here fails the produced channel
      // and ends the invocations.
      private fun sendInvocations(
        coroutineScope: CoroutineScope,
        responses: ReceiveChannel<CreateExternalCliResponse>,
        ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
        descriptor: EelDescriptor,
      ): ReceiveChannel<GrpcIjentExternalCliProcess> =
        SendInvocationsFlow(responses.consumeAsFlow(), coroutineScope, ijentStub, descriptor).produceIn(coroutineScope)

      // Reads the head message of the creation stream and returns the entry point or the error it
      // reports.
      suspend fun create(
        coroutineScope: CoroutineScope,
        ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
        descriptor: EelDescriptor,
        grpcResult: Flow<CreateExternalCliResponse>,
      ): EelResult<EelExecApi.ExternalCliEntrypoint, EelFileSystemApi.CreateTemporaryEntryError> {
        // produceIn starts collecting the stream in the given scope. receive suspends until the
        // first message arrives and throws if the stream closes without one.
        val responses = grpcResult.produceIn(coroutineScope)
        val head = responses.receive()

        // Any message type other than HEAD in the first position fails with IllegalStateException.
        check(head.messageCase == CreateExternalCliResponse.MessageCase.HEAD) {
          "Initial message should go first."
        }

        // Every non-success branch cancels the responses so the remaining stream is not left open.
        return when(head.head.resultCase) {
          CreateExternalCliResponseHead.ResultCase.RESULT_NOT_SET -> {
            responses.cancel()
            error("incorrect response: protocol mismatch")
          }
          // All messages after the head are handed to sendInvocations, which turns them into the
          // invocations channel.
          CreateExternalCliResponseHead.ResultCase.SUCCESS -> {
            val pathToEntryPoint = EelPath.parse(head.head.success.path, descriptor)
            EelFsResultImpl.Ok(
              GrpcIjentExternalCliEntrypoint(
                path = pathToEntryPoint,
                invocations = sendInvocations(coroutineScope, responses, ijentStub, descriptor),
                coroutineScope = coroutineScope,
                ijentStub = ijentStub
              )
            )
          }
          CreateExternalCliResponseHead.ResultCase.ERROR_PERMISSION_DENIED -> {
            responses.cancel()
            EelFsResultImpl.Error(
              EelFsResultImpl.PermissionDenied(
                EelPath.parse(head.head.errorPermissionDenied.path, descriptor),
                "Permission denied"
              )
            )
          }
          CreateExternalCliResponseHead.ResultCase.ERROR_OTHER -> {
            responses.cancel()
            EelFsResultImpl.Error(
              EelFsResultImpl.Other(
                EelPath.parse(head.head.errorOther.path.path, descriptor),
                head.head.errorOther.error
              )
            )
          }
        }
      }
    }

    /**
     * Maps the agent's reply to a result and calls getOrThrow, so every non-success case is thrown
     * and then rethrown through the unwrap call.
     */
    suspend fun delete() {
      try {
        val connectionScope = coroutineScope

        val response = wrapGrpcErrors(connectionScope) {
          ijentStub.deleteExternalCli(path.asProtoPath())
        }

        return when (response.resultCase) {
          DeleteExternalCliResponse.ResultCase.SUCCESS -> EelFsResultImpl.Ok(Unit)
          DeleteExternalCliResponse.ResultCase.ERROR_UNKNOWN_PATH ->
            EelFsResultImpl.Error(
              EelFsResultImpl.DoesNotExist(
                path,
                "Cli callback script not registered"
              )
            )
          DeleteExternalCliResponse.ResultCase.ERROR_PERMISSION_DENIED ->
            EelFsResultImpl.Error(
              EelFsResultImpl.PermissionDenied(
                path,
                "Permission denied"
              )
            )
          DeleteExternalCliResponse.ResultCase.ERROR_OTHER ->
            EelFsResultImpl.Error(
              EelFsResultImpl.Other(
                path,
                response.errorOther,
              )
            )
          // A reply with no result set is treated as an Other error.
          DeleteExternalCliResponse.ResultCase.RESULT_NOT_SET ->
            EelFsResultImpl.Error(
              EelFsResultImpl.Other(
                path,
                "Unrecognized error response",
              )
            )
        }.getOrThrow()
      } catch(err: Throwable) {
        throw IjentUnavailableException.unwrapFromCancellationExceptions(err)
      }
    }

    /**
     * Never returns normally. It ends with the exception that stopped consumption, after cleanup.
     */
    override suspend fun consumeInvocations(processor: suspend EelExecApi.ExternalCliProcess.() -> Int): Nothing {
      // A second call fails this check because complete returns false.
      check(consumeGuard.complete(Unit)) { "consumeInvocations must be called only once" }

      var e: Throwable? = null

      try {
        // Each invocation runs in its own coroutine so a slow processor does not block receiving.
        // The scope waits for all of them, and one failure cancels the rest.
        kotlinx.coroutines.coroutineScope {
          invocations.consumeEach { process ->
            launch {
              ConsumeInvocationsLaunchBlock(processor, process).execute()
            }
          }
        }
      } catch (err: Throwable) {
        // The exception is kept and rethrown only after cleanup.
        e = err
      }

      withContext(NonCancellable) {
        // Run the cleanup even if the current coroutine is cancelled.
        withTimeoutOrNull(5.seconds) {
          // Cancels the invocation stream, then deletes the entry point. The 5 second timeout
          // bounds both, and on expiry the method moves on without an error.
          invocations.cancel()
          ConsumeInvocationsDeleteBlock(this@GrpcIjentExternalCliEntrypoint).execute()
        }
      }

      // If the channel ended normally, no exception was kept, and this IllegalStateException is
      // thrown instead.
      throw e ?: IllegalStateException("Invocations channel shouldn't be closed other way than cancelling.")
    }
  }
}
