package com.intellij.platform.ijent.impl.proto

import io.grpc.Status.UNIMPLEMENTED
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow

/**
 * Holder for Kotlin coroutine-based server APIs for ijent_grpc.IjentGrpc.
 */
class IjentGrpcGrpcKt {
  /**
   * Skeletal server implementation of ijent_grpc.IjentGrpc; every RPC rejects the call as unimplemented.
   */
  public abstract class IjentGrpcCoroutineImplBase(
    coroutineContext: CoroutineContext = EmptyCoroutineContext,
  ) : AbstractCoroutineServerImpl(coroutineContext) {
    /**
     * Each default throws StatusException with UNIMPLEMENTED, so a subclass only overrides the
     * RPCs it serves and every other call fails with that status and the method-specific
     * description.
     */
    public open suspend fun listDirectory(request: ListDirectoryRequest): ListDirectoryResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ListDirectory is unimplemented"))

    /**
     * This takes the same ListDirectoryRequest and returns the same ListDirectoryResponse as
     * listDirectory.
     */
    public open suspend fun listDirectoryWithAttrs(request: ListDirectoryRequest): ListDirectoryResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ListDirectoryWithAttrs is unimplemented"))

    /**
     * Path is both the request and the response type here.
     */
    public open suspend fun makeAbsolutePath(request: Path): Path = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.MakeAbsolutePath is unimplemented"))

    public open suspend fun sameFile(request: SameFileRequest): SameFileResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.SameFile is unimplemented"))

    public open suspend fun stat(request: StatRequest): StatResult = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Stat is unimplemented"))

    public open suspend fun createDirectory(request: CreateDirectoryRequest): CreateDirectoryResponse =
        throw StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CreateDirectory is unimplemented"))

    public open suspend fun delete(request: DeleteRequest): DeleteResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Delete is unimplemented"))

    public open suspend fun copy(request: CopyRequest): CopyResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Copy is unimplemented"))

    public open suspend fun moveEntry(request: MoveRequest): MoveResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.MoveEntry is unimplemented"))

    public open suspend fun changeAttributes(request: ChangeAttributesRequest): ChangeAttributesResponse =
        throw StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ChangeAttributes is unimplemented"))

    public open suspend fun fileStoreInfo(request: FileStoreRequest): FileStoreResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.FileStoreInfo is unimplemented"))

    /**
     * This is not suspend and returns a Flow, so the exception is thrown directly when the
     * function is called, not when the Flow is collected. An override that builds a Flow moves any
     * failure to collection time.
     */
    public open fun walkDirectory(request: WalkDirectoryRequest): Flow<WalkDirectoryBatchMessage> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.WalkDirectory is unimplemented"))

    /**
     * This returns the same WalkDirectoryBatchMessage stream type as walkDirectory.
     */
    public open fun prefetchDirectories(request: PrefetchDirectoriesRequest): Flow<WalkDirectoryBatchMessage> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.PrefetchDirectories is unimplemented"))

    public open suspend fun closeFile(request: CloseFileRequest): CloseFileResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CloseFile is unimplemented"))

    public open suspend fun openFile(request: OpenFileRequest): OpenFileResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.OpenFile is unimplemented"))

    public open suspend fun read(request: ReadRequest): ReadResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Read is unimplemented"))

    public open suspend fun seek(request: SeekRequest): SeekResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Seek is unimplemented"))

    public open suspend fun write(request: WriteRequest): WriteResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Write is unimplemented"))

    /**
     * Both sides are Flows, so requests and responses stream independently. This default throws as
     * soon as it is called, without reading any element of requests.
     */
    public open fun streamingWrite(requests: Flow<StreamingWriteMessage>): Flow<StreamingWriteResponse> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.StreamingWrite is unimplemented"))

    public open fun streamingRead(request: StreamingReadRequest): Flow<StreamingReadChunk> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.StreamingRead is unimplemented"))

    public open suspend fun truncate(request: TruncateRequest): TruncateResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Truncate is unimplemented"))

    /**
     * The return type is Nothing, so an override can never complete normally; it can only throw or
     * suspend forever.
     */
    public open suspend fun interruptProcess(request: Pid): Nothing = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.InterruptProcess is unimplemented"))

    /**
     * Returning Nothing means an override must throw or never return; there is no success value to
     * send.
     */
    public open suspend fun killProcess(request: Pid): Nothing = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.KillProcess is unimplemented"))

    public open suspend fun resizePty(request: ResizePtyRequest): ResizePtyResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ResizePty is unimplemented"))

    /**
     * This default throws before consuming requests. An override decides how incoming
     * MessageToProcess elements map to outgoing MessageFromProcess elements.
     */
    public open fun startProcess(requests: Flow<MessageToProcess>): Flow<MessageFromProcess> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.StartProcess is unimplemented"))

    public open fun attachProcessStdout(request: Pid): Flow<MessageFromProcessStream> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AttachProcessStdout is unimplemented"))

    /**
     * This returns the same MessageFromProcessStream type as attachProcessStdout, and it also
     * takes a Pid.
     */
    public open fun attachProcessStderr(request: Pid): Flow<MessageFromProcessStream> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AttachProcessStderr is unimplemented"))

    /**
     * The return type is Nothing, so an override can only end by throwing or by never returning.
     */
    public open suspend fun terminateProcess(request: Pid): Nothing = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.TerminateProcess is unimplemented"))

    public open fun listenOnUnixSocket(requests: Flow<ListenOnUnixSocketIn>): Flow<ListenOnUnixSocketOut> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ListenOnUnixSocket is unimplemented"))

    public open fun forwardLocalPort(requests: Flow<ClientRequest>): Flow<ClientResponse> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ForwardLocalPort is unimplemented"))

    public open fun forwardRemotePort(requests: Flow<ServerRequest>): Flow<ServerResponse> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ForwardRemotePort is unimplemented"))

    /**
     * Because the parameter type is Nothing, no argument can ever be supplied, so this method can
     * never actually be invoked with a request value; an override keeps the same signature and is
     * equally unreachable through a normal call.
     */
    public open suspend fun enableVirtualSockets(request: Nothing): EnableVirtualSocketsResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.EnableVirtualSockets is unimplemented"))

    /**
     * The parameter type is Nothing, so this method can never receive a request value; an override
     * inherits that restriction.
     */
    public open suspend fun enableUnixSockets(request: Nothing): EnableUnixSocketsResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.EnableUnixSockets is unimplemented"))

    /**
     * The parameter type is Nothing, so no caller can supply an argument and this body can never
     * run with a real request.
     */
    public open suspend fun ijentInfo(request: Nothing): IjentInfoResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.IjentInfo is unimplemented"))

    public open suspend fun getEnvVariables(request: GetEnvVariablesRequest): GetEnvVariablesResponse =
        throw StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.GetEnvVariables is unimplemented"))

    /**
     * The result is Paths, a message type distinct from Path.
     */
    public open suspend fun findExeInPath(request: FindExeInPathRequest): Paths = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.FindExeInPath is unimplemented"))

    public open fun createExternalCli(request: CreateExternalCliRequest): Flow<CreateExternalCliResponse> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CreateExternalCli is unimplemented"))

    /**
     * Path is the request type here, the same message used by makeAbsolutePath.
     */
    public open suspend fun deleteExternalCli(request: Path): DeleteExternalCliResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.DeleteExternalCli is unimplemented"))

    /**
     * The default throws at call time without collecting requests, so no incoming message is read.
     */
    public open fun attachToExternalCli(requests: Flow<MessageToExternalCli>): Flow<MessageFromExternalCli> =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AttachToExternalCli is unimplemented"))

    /**
     * Returning Nothing leaves an override no normal completion; it must throw or never return.
     */
    public open suspend fun logLevel(request: LogLevelRequest): Nothing = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.LogLevel is unimplemented"))

    public open suspend fun test(request: TestRequest): TestResponse = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Test is unimplemented"))

    /**
     * The parameter type is Nothing, so no call can supply a request. The function is also not
     * suspend, so any exception would be raised when it is called, before a Flow exists to
     * collect.
     */
    public open fun watchChanges(request: Nothing): Flow<WatchEvent> = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.WatchChanges is unimplemented"))

    public open suspend fun addWatchRoots(request: WatchRequest): WatchResult = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AddWatchRoots is unimplemented"))

    public open suspend fun unwatch(request: UnwatchRequest): UnwatchResult = throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Unwatch is unimplemented"))

    public open suspend fun acknowledgeStream(request: AcknowledgeStreamRequest): AcknowledgeStreamResponse =
        throw
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.AcknowledgeStream is unimplemented"))
  }
}
