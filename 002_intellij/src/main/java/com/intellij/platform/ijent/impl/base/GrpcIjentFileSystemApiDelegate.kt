/*
 * Translates the Eel file system calls into requests on the agent's gRPC coroutine stub and turns
 * the protobuf replies into EelResult values, EelPath paths and Flows. Most single-shot calls go
 * through the private grpc wrapper, build a request with a protobuf DSL, and map each result case
 * to Ok or to a typed error; an unset result case throws through error(). Streaming calls
 * (prefetch, search, directory walks, streaming read and write, change watching) hand the stub's
 * flow to collector and flow classes, which receive this delegate so they can convert paths and
 * entries. Every path built from a reply is parsed against the delegate's descriptor.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.fs.EelPosixFileInfo
import com.intellij.platform.eel.fs.EelSearchEvent
import com.intellij.platform.eel.fs.EelSearchOptions
import com.intellij.platform.eel.fs.EelWindowsFileInfo
import com.intellij.platform.eel.fs.PrefetchedStat
import com.intellij.platform.eel.fs.StreamingReadResult
import com.intellij.platform.eel.fs.StreamingWriteResult
import com.intellij.platform.eel.fs.WalkDirectoryEntryResult
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.impl.base.fs.WalkDirectoryEntryResultImpl
import com.intellij.platform.eel.isWindows
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.IjentRegistry
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.proto.CanonicalizeResult
import com.intellij.platform.ijent.impl.proto.ChangeAttributesResponse
import com.intellij.platform.ijent.impl.proto.ChangeType
import com.intellij.platform.ijent.impl.proto.CopyResponse
import com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse
import com.intellij.platform.ijent.impl.proto.CreateTemporaryEntryResponse
import com.intellij.platform.ijent.impl.proto.DeleteResponse
import com.intellij.platform.ijent.impl.proto.FileCreationPolicy
import com.intellij.platform.ijent.impl.proto.FileInfo
import com.intellij.platform.ijent.impl.proto.FileStoreResponse
import com.intellij.platform.ijent.impl.proto.FileType
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.ListDirectoryResponse
import com.intellij.platform.ijent.impl.proto.MoveResponse
import com.intellij.platform.ijent.impl.proto.OpenFileErrorType
import com.intellij.platform.ijent.impl.proto.OpenFileRequest
import com.intellij.platform.ijent.impl.proto.Path
import com.intellij.platform.ijent.impl.proto.SameFileResponse
import com.intellij.platform.ijent.impl.proto.StatRequest
import com.intellij.platform.ijent.impl.proto.StatRequestKt
import com.intellij.platform.ijent.impl.proto.StatResult
import com.intellij.platform.ijent.impl.proto.StreamingWriteResponse
import com.intellij.platform.ijent.impl.proto.SymlinkPolicy
import com.intellij.platform.ijent.impl.proto.WalkDirectoryEntry
import com.intellij.platform.ijent.impl.proto.WalkDirectoryEntryOrder
import com.intellij.platform.ijent.impl.proto.WalkDirectoryTraversalOrder
import com.intellij.platform.ijent.impl.proto.changeAttributesRequest
import com.intellij.platform.ijent.impl.proto.copyRequest
import com.intellij.platform.ijent.impl.proto.createDirectoryRequest
import com.intellij.platform.ijent.impl.proto.createTemporaryEntryRequest
import com.intellij.platform.ijent.impl.proto.deleteRequest
import com.intellij.platform.ijent.impl.proto.fileAsPath
import com.intellij.platform.ijent.impl.proto.fileInfo
import com.intellij.platform.ijent.impl.proto.fileStoreRequest
import com.intellij.platform.ijent.impl.proto.listDirectoryRequest
import com.intellij.platform.ijent.impl.proto.moveRequest
import com.intellij.platform.ijent.impl.proto.posixFileIdentity
import com.intellij.platform.ijent.impl.proto.posixPermissions
import com.intellij.platform.ijent.impl.proto.sameFileRequest
import com.intellij.platform.ijent.impl.proto.statManyRequest
import com.intellij.platform.ijent.impl.proto.streamingReadRequest
import com.intellij.platform.ijent.impl.proto.unwatchRequest
import com.intellij.platform.ijent.impl.proto.walkDirectoryOptions
import com.intellij.platform.ijent.impl.proto.walkDirectoryRequest
import com.intellij.platform.ijent.impl.proto.watchRequest
import com.intellij.platform.ijent.impl.proto.watchRootRequest
import com.intellij.platform.ijent.impl.proto.windowsPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.flow.toList
import java.nio.ByteBuffer

/**
 * The when has no else branch, so a new Eel policy fails compilation here until it is mapped.
 */
private fun EelFileSystemApi.SymlinkPolicy.asProtoSymlinkPolicy(): SymlinkPolicy = when (this) {
  EelFileSystemApi.SymlinkPolicy.DO_NOT_RESOLVE -> SymlinkPolicy.DO_NOT_RESOLVE
  EelFileSystemApi.SymlinkPolicy.JUST_RESOLVE -> SymlinkPolicy.JUST_RESOLVE
  EelFileSystemApi.SymlinkPolicy.RESOLVE_AND_FOLLOW -> SymlinkPolicy.RESOLVE_AND_FOLLOW
}

/**
 * This function takes the scope and stub as parameters, so it needs no delegate instance. The
 * caller's action fills a StatRequest through the generated Dsl. The reply is returned raw for the
 * caller to interpret.
 */
internal suspend fun doStat(
  scope: CoroutineScope,
  stub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  action: StatRequestKt.Dsl.() -> Unit,
): StatResult = IjentUnavailableException.unwrapFromCancellationExceptions {
  // The nesting is the same as the delegate's grpc helper, but it uses the scope passed in.
  wrapGrpcErrors(scope) {
    stub.stat(StatRequestKt.Dsl._create(StatRequest.newBuilder()).apply { action() }._build())
  }
}

/**
 * The file system calls that the POSIX and the Windows facades share, made over the agent's gRPC stub. Errors the agent
 * reports become results; a lost connection becomes [IjentUnavailableException].
 */
class GrpcIjentFileSystemApiDelegate(
  val coroutineScope: IjentScope,
  specialRequestProcessor: IjentSpecialRequestProcessor?,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  val descriptor: EelDescriptor,
) {
  // The special channel is used only when the registry permits it, as for opened files.
  val ijentSpecialRequestProcessor: IjentSpecialRequestProcessor? =
    specialRequestProcessor.takeIf { IjentRegistry.getInstance().isEnabled("ijent.permit.special.channel") }

  /**
   * This is the empty message instance. It is sent as the argument of watchChanges, and move
   * assigns it to a oneof field to select the replace mode.
   */
  val nothing: com.intellij.platform.ijent.impl.proto.Nothing = com.intellij.platform.ijent.impl.proto.Nothing.getDefaultInstance()

  /**
   * Because this is inline, the body can call the stub's suspend methods from the suspend caller.
   * wrapGrpcErrors runs inside the cancellation unwrapping and uses the delegate's scope.
   */
  private inline fun <T> grpc(body: () -> T): T =
    IjentUnavailableException.unwrapFromCancellationExceptions { wrapGrpcErrors(coroutineScope) { body() } }

  /**
   * The agent's path string is parsed with this delegate's descriptor, so the result belongs to
   * this environment.
   */
  fun asIjentRemotePath(path: Path): EelPath = EelPath.parse(path.path, descriptor)

  /**
   * A reply can leave its error path empty; the path of the request is then reported. For example,
   * opening /a/b with an empty errorPath reports /a/b.
   */
  private fun errorPath(path: Path, default: EelPath): EelPath = if (path.path.isEmpty()) default else asIjentRemotePath(path)

  /**
   * This lists names only, without attributes and without resolving symlinks. The names of all
   * streamed messages are concatenated in arrival order.
   */
  suspend fun listDirectory(path: EelPath): EelResult<Collection<String>, EelFileSystemApi.ListDirectoryError> =
    when (val responses = listDirectoryResponses(path, EelFileSystemApi.SymlinkPolicy.DO_NOT_RESOLVE, withAttrs = false)) {
      is EelResult.Ok -> EelFsResultImpl.Ok(responses.value.flatMap { it.nameList })
      is EelResult.Error -> responses
    }

  /**
   * Each entry's proto FileInfo goes through the caller's mapper, so each caller picks its own
   * info type. An error in any message discards the entries already received.
   */
  @Deprecated("Use the method with the builder")
  suspend fun <T : EelFileInfo> listDirectoryWithAttrs(
    path: EelPath,
    symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
    mapper: (FileInfo) -> T,
  ): EelResult<Collection<Pair<String, T>>, EelFileSystemApi.ListDirectoryError> =
    when (val responses = listDirectoryResponses(path, symlinkPolicy, withAttrs = true)) {
      is EelResult.Ok -> EelFsResultImpl.Ok(responses.value.flatMap { response -> response.fileInfoList.map { it.name to mapper(it.fileInfo) } })
      is EelResult.Error -> responses
    }

  /**
   * The whole server stream is collected into a list before any message is checked. The first
   * message that carries an error decides the result, even if earlier messages held names.
   */
  private suspend fun listDirectoryResponses(
    path: EelPath,
    symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
    withAttrs: Boolean,
  ): EelResult<List<ListDirectoryResponse>, EelFileSystemApi.ListDirectoryError> {
    val request = listDirectoryRequest {
      this.path = path.asProtoPath()
      this.symlinkPolicy = symlinkPolicy.asProtoSymlinkPolicy()
    }
    val responses = grpc {
      (if (withAttrs) ijentStub.listDirectoryWithAttrs(request) else ijentStub.listDirectory(request)).toList()
    }
    for (response in responses) {
      // The error is reported against the path named in the message if it has one, otherwise
      // against the listed directory.
      val where = if (response.hasErrorPath()) errorPath(response.errorPath, path) else path
      val error = when (response.errorTypeCase) {
        ListDirectoryResponse.ErrorTypeCase.ERROR_DOES_NOT_EXIST -> EelFsResultImpl.DoesNotExist(where, response.errorMessage)
        ListDirectoryResponse.ErrorTypeCase.ERROR_PERMISSION_DENIED -> EelFsResultImpl.PermissionDenied(where, response.errorMessage)
        ListDirectoryResponse.ErrorTypeCase.ERROR_NOT_DIRECTORY -> EelFsResultImpl.NotDirectory(where, response.errorMessage)
        // With no typed error, a bare message still counts as a failure (Other). A message with
        // neither is data, and the scan continues.
        ListDirectoryResponse.ErrorTypeCase.ERRORTYPE_NOT_SET, null ->
          if (response.hasErrorMessage()) EelFsResultImpl.Other(where, response.errorMessage) else null
      }
      if (error != null) return EelFsResultImpl.Error(error)
    }
    return EelFsResultImpl.Ok(responses)
  }

  /**
   * The returned flow is cold: nothing reaches the agent until it is collected. The request stream
   * comes from PrefetchDirectoriesRequests over the roots. The replies go to
   * PrefetchDirectoriesCollector, which receives both this delegate and the outer flow's
   * collector.
   */
  suspend fun prefetchDirectories(roots: Collection<EelPath>): Flow<Pair<EelPath, EelFileInfo>> = flow {
    val requests = flow { PrefetchDirectoriesRequests(roots)(this) }
    // Stub failures in the stream pass through canonicalizingGrpcFailures with the delegate's
    // scope, as they also do in search, streamingRead and watchChanges.
    canonicalizingGrpcFailures(ijentStub.prefetchDirectories(requests), coroutineScope)
      .collect(PrefetchDirectoriesCollector<Any>(this@GrpcIjentFileSystemApiDelegate, this))
  }

  /**
   * One unary request covers every path. Each entry's own stat is parsed with JUST_RESOLVE. Its
   * target stat, when present, is parsed with RESOLVE_AND_FOLLOW.
   */
  suspend fun statMany(paths: Collection<EelPath>): Map<EelPath, PrefetchedStat> {
    val response = grpc {
      ijentStub.statMany(statManyRequest { this.paths += paths.map { it.asProtoPath() } })
    }
    return response.entriesList.associate { entry ->
      val path = asIjentRemotePath(entry.path)
      val stat = parseProtoStatResult<EelFileInfo>(path, entry.stat, EelFileSystemApi.SymlinkPolicy.JUST_RESOLVE, descriptor.osFamily)
      val target = if (entry.hasTarget())
        parseProtoStatResult<EelFileInfo>(path, entry.target, EelFileSystemApi.SymlinkPolicy.RESOLVE_AND_FOLLOW, descriptor.osFamily)
      else null
      // A path whose stat or target failed to parse still appears, with null in that slot, so one
      // bad path never fails the whole map. If the reply repeats a path, associate keeps the last
      // entry.
      path to PrefetchedStat((stat as? EelResult.Ok)?.value, (target as? EelResult.Ok)?.value)
    }
  }

  /**
   * searchRequests builds the request stream from the options. SearchFlowCollector turns each
   * reply into EelSearchEvent values on the outer flow.
   */
  suspend fun search(options: EelSearchOptions): Flow<EelSearchEvent> = flow {
    canonicalizingGrpcFailures(ijentStub.search(searchRequests(options)), coroutineScope)
      .collect(SearchFlowCollector(this, this@GrpcIjentFileSystemApiDelegate))
  }

  /** The agent's protocol carries no attributes for a new directory. */
  suspend fun createDirectory(
    path: EelPath,
    @Suppress("unused") attributes: List<EelFileSystemPosixApi.CreateDirAttributePosix> = emptyList(),
  ): EelResult<Unit, EelFileSystemApi.CreateDirectoryError> {
    // Only the directory path is sent. The error messages are fixed texts, except for OTHER, which
    // carries the agent's text.
    val response = grpc { ijentStub.createDirectory(createDirectoryRequest { dirPath = path.asProtoPath() }) }
    return when (response.resultCase) {
      CreateDirectoryResponse.ResultCase.SUCCESSFUL -> EelFsResultImpl.Ok(Unit)
      CreateDirectoryResponse.ResultCase.DIR_ALREADY_EXISTS -> EelFsResultImpl.Error(EelFsResultImpl.AlreadyExists(path, "Directory already exists"))
      CreateDirectoryResponse.ResultCase.FILE_ALREADY_EXISTS -> EelFsResultImpl.Error(EelFsResultImpl.AlreadyExists(path, "File already exists"))
      CreateDirectoryResponse.ResultCase.PARENT_NOT_FOUND -> EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(path, "Parent directory not found"))
      CreateDirectoryResponse.ResultCase.PERMISSION_DENIED -> EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(path, "Permission denied"))
      CreateDirectoryResponse.ResultCase.OTHER -> EelFsResultImpl.Error(EelFsResultImpl.Other(path, response.other))
      // An unset result case means the reply matched no known outcome. error() then throws
      // IllegalStateException instead of returning a result, and every other method here does the
      // same.
      CreateDirectoryResponse.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  suspend fun canonicalize(path: EelPath): EelResult<EelPath, EelFileSystemApi.CanonicalizeError> {
    // This reply carries no error path, so every error names the requested path.
    val response = grpc { ijentStub.canonicalize(path.asProtoPath()) }
    return when (response.resultCase) {
      CanonicalizeResult.ResultCase.CANONICAL_PATH -> EelFsResultImpl.Ok(asIjentRemotePath(response.canonicalPath))
      CanonicalizeResult.ResultCase.PERMISSION_DENIED -> EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(path, "Permission denied"))
      CanonicalizeResult.ResultCase.PATH_DOES_NOT_EXIST -> EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(path, "Path does not exist"))
      CanonicalizeResult.ResultCase.PART_IS_NOT_DIRECTORY -> EelFsResultImpl.Error(EelFsResultImpl.NotDirectory(path, "A part of the path is not a directory"))
      CanonicalizeResult.ResultCase.NAME_TOO_LONG -> EelFsResultImpl.Error(EelFsResultImpl.NameTooLong(path, "Name too long"))
      CanonicalizeResult.ResultCase.OTHER -> EelFsResultImpl.Error(EelFsResultImpl.Other(path, response.other))
      CanonicalizeResult.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  /** The agent's answer, which the facades turn into the file information of their OS family. */
  @Deprecated("Use the method with the builder")
  suspend fun stat(path: EelPath, symlinkPolicy: EelFileSystemApi.SymlinkPolicy): StatResult =
    doStat(coroutineScope.s, ijentStub) {
      // The path and the symlink policy travel inside a nested FileAsPath message, not as separate
      // fields of the request.
      this.path = fileAsPath {
        this.path = path.asProtoPath()
        this.symlinkPolicy = symlinkPolicy.asProtoSymlinkPolicy()
      }
    }

  /**
   * Errors that carry a path name the one the agent reports, falling back to source when it is
   * empty. OTHER always names source.
   */
  suspend fun sameFile(source: EelPath, target: EelPath): EelResult<Boolean, EelFileSystemApi.SameFileError> {
    val response = grpc {
      ijentStub.sameFile(sameFileRequest {
        path1 = source.asProtoPath()
        path2 = target.asProtoPath()
      })
    }
    return when (response.resultCase) {
      SameFileResponse.ResultCase.ARE_SAME -> EelFsResultImpl.Ok(response.areSame)
      SameFileResponse.ResultCase.PERMISSION_DENIED ->
        EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(errorPath(response.permissionDenied, source), "Permission denied"))
      SameFileResponse.ResultCase.PATH_DOES_NOT_EXIST ->
        EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(errorPath(response.pathDoesNotExist, source), "Path does not exist"))
      SameFileResponse.ResultCase.PART_IS_NOT_DIRECTORY ->
        EelFsResultImpl.Error(EelFsResultImpl.NotDirectory(errorPath(response.partIsNotDirectory, source), "A part of the path is not a directory"))
      SameFileResponse.ResultCase.NAME_TOO_LONG ->
        EelFsResultImpl.Error(EelFsResultImpl.NameTooLong(errorPath(response.nameTooLong, source), "Name too long"))
      SameFileResponse.ResultCase.OTHER -> EelFsResultImpl.Error(EelFsResultImpl.Other(source, response.other))
      SameFileResponse.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  /**
   * The file is opened for reading only and is never created, so a missing file yields
   * DoesNotExist. On success it is wrapped in ThinReader.
   */
  suspend fun fileReader(args: EelFileSystemApi.OpenForReadingArgs): EelResult<EelOpenedFile.Reader, EelFileSystemApi.FileReaderError> =
    when (val opened = openFile(args.path) { read = true; creationPolicy = FileCreationPolicy.ONLY_OPEN_EXISTING }) {
      is EelResult.Ok -> EelFsResultImpl.Ok(ThinReader(opened.value))
      is EelResult.Error -> opened
    }

  /**
   * The write options decide append, truncation, parent creation and creation policy. On success
   * the file is wrapped in ThinWriter.
   */
  suspend fun fileWriter(options: EelFileSystemApi.WriteOptions): EelResult<EelOpenedFile.Writer, EelFileSystemApi.FileWriterError> =
    when (val opened = openFile(options.path) { write = true; setWriteOptions(options) }) {
      is EelResult.Ok -> EelFsResultImpl.Ok(ThinWriter(opened.value))
      is EelResult.Error -> opened
    }

  /**
   * There is no wrapper here: the GrpcIjentOpenedFile itself is returned as the ReaderWriter.
   */
  suspend fun fileReaderWriter(options: EelFileSystemApi.WriteOptions): EelResult<EelOpenedFile.ReaderWriter, EelFileSystemApi.FileWriterError> =
    openFile(options.path) { read = true; write = true; setWriteOptions(options) }

  /**
   * This is shared by fileWriter and fileReaderWriter, so both send the same four fields.
   */
  private fun OpenFileRequest.Builder.setWriteOptions(options: EelFileSystemApi.WriteOptions) {
    append = options.append
    truncate = options.truncateExisting
    createParents = options.createParents
    creationPolicy = options.creationMode.asProtoCreationPolicy()
  }

  /**
   * The caller's setup runs after the path is set, so it can set the flags and policy but keeps
   * the path. A reply with an opened file id means success, and the error fields are then ignored.
   */
  private suspend fun openFile(path: EelPath, setup: OpenFileRequest.Builder.() -> Unit): EelResult<GrpcIjentOpenedFile, EelFsResultImpl.AnyError> {
    val response = grpc {
      ijentStub.openFile(OpenFileRequest.newBuilder().setPath(path.asProtoPath()).apply(setup).build())
    }
    if (response.hasOpenedFileId()) {
      // The handle gets this delegate's scope, stub and registry-gated special processor, together
      // with the id from the reply.
      return EelFsResultImpl.Ok(GrpcIjentOpenedFile.create(coroutineScope, ijentStub, ijentSpecialRequestProcessor, response.openedFileId, path, false))
    }
    val where = if (response.hasErrorPath()) errorPath(response.errorPath, path) else path
    val message = response.errorMessage
    return EelFsResultImpl.Error(when (response.errorType.errorTypeCase) {
      OpenFileErrorType.ErrorTypeCase.ERROR_DOES_NOT_EXIST -> EelFsResultImpl.DoesNotExist(where, message)
      OpenFileErrorType.ErrorTypeCase.ERROR_PERMISSION_DENIED -> EelFsResultImpl.PermissionDenied(where, message)
      OpenFileErrorType.ErrorTypeCase.ERROR_NOT_DIRECTORY -> EelFsResultImpl.NotDirectory(where, message)
      OpenFileErrorType.ErrorTypeCase.ERROR_NOT_FILE -> EelFsResultImpl.NotFile(where, message)
      OpenFileErrorType.ErrorTypeCase.ERROR_ALREADY_EXISTS -> EelFsResultImpl.AlreadyExists(where, message)
      // A file bigger than requested and an unset error type both fall back to Other with the
      // agent's message.
      OpenFileErrorType.ErrorTypeCase.ERROR_BIGGER_THAN_REQUESTED_SIZE, OpenFileErrorType.ErrorTypeCase.ERRORTYPE_NOT_SET, null ->
        EelFsResultImpl.Other(where, message)
    })
  }

  suspend fun walkDirectory(options: EelFileSystemApi.WalkDirectoryOptions): Flow<WalkDirectoryEntryResult> {
    // Every walk option is copied into the request. The enum whens have no else branch, so a new
    // order fails compilation until it is mapped.
    val request = walkDirectoryRequest {
      path = options.path.asProtoPath()
      this.options = walkDirectoryOptions {
        traversalOrder = when (options.traversalOrder) {
          EelFileSystemApi.WalkDirectoryTraversalOrder.DFS -> WalkDirectoryTraversalOrder.DFS
          EelFileSystemApi.WalkDirectoryTraversalOrder.BFS -> WalkDirectoryTraversalOrder.BFS
        }
        entryOrder = when (options.entryOrder) {
          EelFileSystemApi.WalkDirectoryEntryOrder.RANDOM -> WalkDirectoryEntryOrder.RANDOM
          EelFileSystemApi.WalkDirectoryEntryOrder.ALPHABETICAL -> WalkDirectoryEntryOrder.ALPHABETICAL
        }
        readMetadata = options.readMetadata
        yieldRegularFiles = options.yieldRegularFiles
        yieldSymlinks = options.yieldSymlinks
        yieldDirectories = options.yieldDirectories
        yieldOtherFileTypes = options.yieldOtherFileTypes
        fileContentsHash = options.fileContentsHash
        maxDepth = options.maxDepth
      }
    }
    // The stub call runs inside the flow builder, so each collection starts a new walk. Nothing is
    // sent before the flow is collected.
    return flow { WalkDirectoryFlowBody(ijentStub.walkDirectory(request), this@GrpcIjentFileSystemApiDelegate, options)(this) }
  }

  /** The entry's file information where the agent read it, and its hash where it was asked for. */
  fun convertWalkDirectoryEntry(entry: WalkDirectoryEntry, path: EelPath, options: EelFileSystemApi.WalkDirectoryOptions): WalkDirectoryEntryResult {
    // An entry without a permissions case yields null info, not info with missing fields.
    val info = if (entry.permissionsCase == WalkDirectoryEntry.PermissionsCase.PERMISSIONS_NOT_SET) null
    else entry.asFileInfo().toIjentFileInfo(path, entry.symlinkPolicy(), descriptor.osFamily)
    // The hash is passed on only when it was requested and the entry has one; otherwise it is
    // null.
    return WalkDirectoryEntryResultImpl.Ok(path, info, if (options.fileContentsHash && entry.hasHash()) entry.hash else null)
  }

  /**
   * The Posix family is forced whatever the descriptor says. The cast relies on the conversion
   * returning EelPosixFileInfo for that family.
   */
  fun mapPrefetchedPosixEntry(entry: WalkDirectoryEntry): EelPosixFileInfo =
    entry.asFileInfo().toIjentFileInfo(rootPath(), entry.symlinkPolicy(), EelOsFamily.Posix) as EelPosixFileInfo

  /**
   * The same as the POSIX variant, but the Windows family is forced and the result is cast to
   * EelWindowsFileInfo.
   */
  fun mapPrefetchedWindowsEntry(entry: WalkDirectoryEntry): EelWindowsFileInfo =
    entry.asFileInfo().toIjentFileInfo(rootPath(), entry.symlinkPolicy(), EelOsFamily.Windows) as EelWindowsFileInfo

  // Any path of this environment; the conversion reads only its descriptor.
  private fun rootPath(): EelPath = EelPath.parse(if (descriptor.osFamily.isWindows()) "C:\\" else "/", descriptor)

  /**
   * An entry with a symlink path is converted as JUST_RESOLVE, and every other entry as
   * DO_NOT_RESOLVE.
   */
  private fun WalkDirectoryEntry.symlinkPolicy(): EelFileSystemApi.SymlinkPolicy =
    if (hasSymlinkPath()) EelFileSystemApi.SymlinkPolicy.JUST_RESOLVE else EelFileSystemApi.SymlinkPolicy.DO_NOT_RESOLVE

  /**
   * A walk entry is rebuilt as a FileInfo, so toIjentFileInfo serves walks and prefetch alike.
   * Optional fields are copied only when present and otherwise keep the proto defaults.
   */
  private fun WalkDirectoryEntry.asFileInfo(): FileInfo {
    val entry = this
    return fileInfo {
      type = entry.fileType
      if (entry.hasSymlinkPath()) symlinkPath = entry.symlinkPath
      size = entry.size
      when (entry.permissionsCase) {
        WalkDirectoryEntry.PermissionsCase.PERMISSIONS_POSIX -> permissionsPosix = entry.permissionsPosix
        WalkDirectoryEntry.PermissionsCase.PERMISSIONS_WINDOWS -> permissionsWindows = entry.permissionsWindows
        // With no permissions case, neither permissions field is set.
        WalkDirectoryEntry.PermissionsCase.PERMISSIONS_NOT_SET, null -> Unit
      }
      if (entry.hasLastModifiedTime()) lastModifiedTime = entry.lastModifiedTime
      if (entry.hasLastAccessTime()) lastAccessTime = entry.lastAccessTime
      if (entry.hasCreationTime()) creationTime = entry.creationTime
      if (entry.hasCaseSensitivity()) caseSensitivity = entry.caseSensitivity
      // The inode device and inode number are always copied; they read as zero when the entry has
      // no values.
      posixIdentity = posixFileIdentity {
        inodeDev = entry.inodeDevice
        inodeIno = entry.inodeNumber
      }
    }
  }

  /**
   * The child coroutineScope ties the producer started by produceIn to this call, so it is awaited
   * or cancelled together with the write.
   */
  suspend fun streamingWrite(chunks: Flow<ByteBuffer>, targetFileOpenOptions: EelFileSystemApi.WriteOptions): StreamingWriteResult {
    val path = targetFileOpenOptions.path
    val response = grpc {
      coroutineScope {
        // The caller's ByteBuffers are consumed through a channel and regrouped into ByteStrings.
        val byteStrings = regroupIntoByteString(chunks.produceIn(this)) {}
        ijentStub.streamingWrite(flow {
          // This runs before any data chunk is emitted, so the agent learns the target and its
          // options first.
          streamingWriteChunkMessages(targetFileOpenOptions)
          byteStrings.consumeAsFlow().collect(StreamingWriteMapCollector(this, this@GrpcIjentFileSystemApiDelegate))
        }).last()
      }
    }
    // Every error names the target path, and all messages are fixed texts except OTHER.
    return when (response.resultCase) {
      StreamingWriteResponse.ResultCase.BYTES_WRITTEN -> StreamingWriteResult.Ok(response.bytesWritten)
      StreamingWriteResponse.ResultCase.ERROR_DOES_NOT_EXIST -> StreamingWriteResult.Error(EelFsResultImpl.DoesNotExist(path, "Target path does not exist"))
      StreamingWriteResponse.ResultCase.ERROR_ALREADY_EXISTS -> StreamingWriteResult.Error(EelFsResultImpl.AlreadyExists(path, "Target path already exists"))
      StreamingWriteResponse.ResultCase.ERROR_PERMISSION_DENIED -> StreamingWriteResult.Error(EelFsResultImpl.PermissionDenied(path, "Permission denied"))
      StreamingWriteResponse.ResultCase.ERROR_NOT_FILE -> StreamingWriteResult.Error(EelFsResultImpl.NotFile(path, "Target path is not a file"))
      // There is no dedicated error type, so a full disk becomes Other.
      StreamingWriteResponse.ResultCase.NO_SPACE_LEFT -> StreamingWriteResult.Error(EelFsResultImpl.Other(path, "No space left"))
      StreamingWriteResponse.ResultCase.OTHER -> StreamingWriteResult.Error(EelFsResultImpl.Other(path, response.other))
      StreamingWriteResponse.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  suspend fun streamingRead(path: EelPath): Flow<StreamingReadResult> {
    // The special channel is requested only when the registry allowed a processor at construction.
    val chunks = ijentStub.streamingRead(streamingReadRequest {
      this.path = path.asProtoPath()
      permitSpecialChannel = ijentSpecialRequestProcessor != null
    })
    // StreamingReadFlow receives this delegate and the path, so it can convert the chunks and
    // report errors against that path.
    return StreamingReadFlow(canonicalizingGrpcFailures(chunks, coroutineScope), this, path)
  }

  suspend fun delete(path: EelPath, recursive: Boolean): EelResult<Unit, EelFileSystemApi.DeleteError> {
    val response = grpc {
      ijentStub.delete(deleteRequest {
        this.path = path.asProtoPath()
        this.recursive = recursive
      })
    }
    // DIR_NOT_EMPTY is one of the possible results of a non-recursive delete.
    return when (response.resultCase) {
      DeleteResponse.ResultCase.SUCCESSFUL -> EelFsResultImpl.Ok(Unit)
      DeleteResponse.ResultCase.DOES_NOT_EXIST -> EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(path, "Path does not exist"))
      DeleteResponse.ResultCase.DIR_NOT_EMPTY -> EelFsResultImpl.Error(EelFsResultImpl.DirNotEmpty(path, "Directory is not empty"))
      DeleteResponse.ResultCase.PERMISSION_DENIED -> EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(path, "Permission denied"))
      // An unresolved link has no dedicated error type, so it becomes Other.
      DeleteResponse.ResultCase.UNRESOLVED_LINK -> EelFsResultImpl.Error(EelFsResultImpl.Other(path, "Unresolved link"))
      DeleteResponse.ResultCase.OTHER -> EelFsResultImpl.Error(EelFsResultImpl.Other(path, response.other))
      DeleteResponse.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  suspend fun copy(
    source: EelPath,
    target: EelPath,
    replaceExisting: Boolean,
    copyRecursively: Boolean,
    followLinks: Boolean,
  ): EelResult<Unit, EelFileSystemApi.CopyError> {
    // copyRecursively is sent as copyDirectoryContentRecursively.
    val response = grpc {
      ijentStub.copy(copyRequest {
        this.source = source.asProtoPath()
        this.target = target.asProtoPath()
        this.replaceExisting = replaceExisting
        copyDirectoryContentRecursively = copyRecursively
        this.followLinks = followLinks
      })
    }
    // Only a missing source is reported against source; every other error names target.
    return when (response.resultCase) {
      CopyResponse.ResultCase.SUCCESSFUL -> EelFsResultImpl.Ok(Unit)
      CopyResponse.ResultCase.SOURCE_DOES_NOT_EXIST -> EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(source, "Source does not exist"))
      CopyResponse.ResultCase.PERMISSION_DENIED -> EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(target, "Permission denied"))
      CopyResponse.ResultCase.NOT_ENOUGH_SPACE -> EelFsResultImpl.Error(EelFsResultImpl.Other(target, "Not enough space"))
      CopyResponse.ResultCase.INTERNAL_FILE_SYSTEM_ERROR -> EelFsResultImpl.Error(EelFsResultImpl.Other(target, "Internal file system error"))
      CopyResponse.ResultCase.NAME_TOO_LONG -> EelFsResultImpl.Error(EelFsResultImpl.NameTooLong(target, "Name too long"))
      CopyResponse.ResultCase.READ_ONLY_FILE_SYSTEM -> EelFsResultImpl.Error(EelFsResultImpl.ReadOnlyFileSystem(target, "Read-only file system"))
      CopyResponse.ResultCase.TARGET_ALREADY_EXISTS -> EelFsResultImpl.Error(EelFsResultImpl.AlreadyExists(target, "Target already exists"))
      CopyResponse.ResultCase.TARGET_DIR_NOT_EMPTY -> EelFsResultImpl.Error(EelFsResultImpl.DirNotEmpty(target, "Target directory is not empty"))
      CopyResponse.ResultCase.OTHER -> EelFsResultImpl.Error(EelFsResultImpl.Other(target, response.other))
      CopyResponse.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  suspend fun move(
    source: EelPath,
    target: EelPath,
    replaceExisting: EelFileSystemApi.ReplaceExistingDuringMove,
    followLinks: Boolean,
  ): EelResult<Unit, EelFileSystemApi.MoveError> {
    val response = grpc {
      ijentStub.moveEntry(moveRequest {
        this.source = source.asProtoPath()
        this.target = target.asProtoPath()
        // The replace mode is a oneof. Assigning the empty message to one of its fields selects
        // that mode, and exactly one branch always runs.
        when (replaceExisting) {
          EelFileSystemApi.ReplaceExistingDuringMove.DO_NOT_REPLACE -> doNotReplace = nothing
          EelFileSystemApi.ReplaceExistingDuringMove.DO_NOT_REPLACE_DIRECTORIES -> doNotReplaceDirectories = nothing
          EelFileSystemApi.ReplaceExistingDuringMove.REPLACE_EVERYTHING -> replaceEverything = nothing
        }
        this.followLinks = followLinks
      })
    }
    // As in copy, only the missing-source case names source.
    return when (response.resultCase) {
      MoveResponse.ResultCase.SUCCESSFUL -> EelFsResultImpl.Ok(Unit)
      MoveResponse.ResultCase.DOES_NOT_EXIT -> EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(source, "Source does not exist"))
      MoveResponse.ResultCase.PERMISSION_DENIED -> EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(target, "Permission denied"))
      MoveResponse.ResultCase.TARGET_EXISTS -> EelFsResultImpl.Error(EelFsResultImpl.AlreadyExists(target, "Target already exists"))
      MoveResponse.ResultCase.NAME_TOO_LONG -> EelFsResultImpl.Error(EelFsResultImpl.NameTooLong(target, "Name too long"))
      MoveResponse.ResultCase.READ_ONLY_FILE_SYSTEM -> EelFsResultImpl.Error(EelFsResultImpl.ReadOnlyFileSystem(target, "Read-only file system"))
      MoveResponse.ResultCase.FILE_SYSTEM_ERROR -> EelFsResultImpl.Error(EelFsResultImpl.Other(target, "File system error"))
      // A directory target has no dedicated error type, so it becomes Other.
      MoveResponse.ResultCase.IS_DIRECTORY -> EelFsResultImpl.Error(EelFsResultImpl.Other(target, "Target is a directory"))
      MoveResponse.ResultCase.OTHER -> EelFsResultImpl.Error(EelFsResultImpl.Other(target, response.other))
      MoveResponse.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  suspend fun changeAttributes(
    path: EelPath,
    permissions: EelFileInfo.Permissions?,
    accessTime: EelFileSystemApi.TimeSinceEpoch?,
    modificationTime: EelFileSystemApi.TimeSinceEpoch?,
  ): EelResult<Unit, EelFileSystemApi.ChangeAttributesError> {
    // Null times are left out of the request. Null permissions, or permissions of a type other
    // than POSIX or Windows, are left out as well.
    val response = grpc {
      ijentStub.changeAttributes(changeAttributesRequest {
        this.path = path.asProtoPath()
        accessTime?.let { this.accessTime = asProtoDuration(it) }
        modificationTime?.let { this.modificationTime = asProtoDuration(it) }
        when (permissions) {
          is EelPosixFileInfo.Permissions -> posixPermissions = posixPermissions {
            uid = permissions.owner
            gid = permissions.group
            mask = permissions.mask
          }
          is EelWindowsFileInfo.Permissions -> windowsPermissions = windowsPermissions {
            // Each flag sets its own bit. For example, read-only plus archive gives 0x1 or 0x20 =
            // 0x21, and hidden plus system gives 0x6.
            fileAttributes = (if (permissions.isReadOnly) 0x1 else 0) or (if (permissions.isHidden) 0x2 else 0) or
              (if (permissions.isSystem) 0x4 else 0) or (if (permissions.isArchive) 0x20 else 0)
          }
          else -> Unit
        }
      })
    }
    return when (response.resultCase) {
      ChangeAttributesResponse.ResultCase.SUCCESSFUL -> EelFsResultImpl.Ok(Unit)
      ChangeAttributesResponse.ResultCase.PERMISSION_DENIED -> EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(path, "Permission denied"))
      ChangeAttributesResponse.ResultCase.NAME_TOO_LONG -> EelFsResultImpl.Error(EelFsResultImpl.NameTooLong(path, "Name too long"))
      ChangeAttributesResponse.ResultCase.DOES_NOT_EXIST -> EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(path, "Path does not exist"))
      ChangeAttributesResponse.ResultCase.OTHER -> EelFsResultImpl.Error(EelFsResultImpl.Other(path, response.other))
      ChangeAttributesResponse.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  /**
   * Errors name the path the agent reports, parsed directly without the empty-path fallback that
   * errorPath applies.
   */
  suspend fun createTemporaryEntry(
    options: EelFileSystemApi.CreateTemporaryEntryOptions,
    isDirectory: Boolean,
  ): EelResult<EelPath, EelFileSystemApi.CreateTemporaryEntryError> {
    val response = grpc {
      ijentStub.createTemporaryEntry(createTemporaryEntryRequest {
        prefix = options.prefix
        suffix = options.suffix
        deleteOnExit = options.deleteOnExit
        // Without a parent directory the field stays unset, and the agent chooses the location.
        options.parentDirectory?.let { parentDirectory = it.asProtoPath() }
        this.isDirectory = isDirectory
      })
    }
    return when (response.resultCase) {
      CreateTemporaryEntryResponse.ResultCase.SUCCESS_PATH -> EelFsResultImpl.Ok(asIjentRemotePath(response.successPath))
      CreateTemporaryEntryResponse.ResultCase.ERROR_NOT_DIRECTORY ->
        EelFsResultImpl.Error(EelFsResultImpl.NotDirectory(asIjentRemotePath(response.errorNotDirectory), "Not a directory"))
      CreateTemporaryEntryResponse.ResultCase.ERROR_PERMISSION_DENIED ->
        EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(asIjentRemotePath(response.errorPermissionDenied), "Permission denied"))
      CreateTemporaryEntryResponse.ResultCase.ERROR_OTHER ->
        EelFsResultImpl.Error(EelFsResultImpl.Other(asIjentRemotePath(response.errorOther.path), response.errorOther.error))
      CreateTemporaryEntryResponse.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  suspend fun diskInfo(path: EelPath): EelResult<EelFileSystemApi.DiskInfo, EelFileSystemApi.DiskInfoError> {
    val response = grpc { ijentStub.fileStoreInfo(fileStoreRequest { this.path = path.asProtoPath() }) }
    return when (response.resultCase) {
      // The total and available space the agent reports are converted with toULong for DiskInfo.
      FileStoreResponse.ResultCase.SUCCESS ->
        EelFsResultImpl.Ok(EelFileSystemApi.DiskInfo(response.success.totalSpace.toULong(), response.success.availableSpace.toULong()))
      FileStoreResponse.ResultCase.DOES_NOT_EXIST -> EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(path, "Path does not exist"))
      FileStoreResponse.ResultCase.NAME_TOO_LONG -> EelFsResultImpl.Error(EelFsResultImpl.NameTooLong(path, "Name too long"))
      FileStoreResponse.ResultCase.PERMISSION_DENIED -> EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(path, "Permission denied"))
      FileStoreResponse.ResultCase.OTHER -> EelFsResultImpl.Error(EelFsResultImpl.Other(path, response.other))
      FileStoreResponse.ResultCase.RESULT_NOT_SET, null -> error("Result not set")
    }
  }

  /**
   * The event's raw path string is passed on, not an EelPath. CHANGED, UNRECOGNIZED and a missing
   * type all map to CHANGED.
   */
  suspend fun watchChanges(): Flow<EelFileSystemApi.PathChange> =
    canonicalizingGrpcFailures(ijentStub.watchChanges(nothing), coroutineScope).map { event ->
      EelFileSystemApi.PathChange(event.path.path, when (event.type) {
        ChangeType.CREATED -> EelFileSystemApi.FileChangeType.CREATED
        ChangeType.DELETED -> EelFileSystemApi.FileChangeType.DELETED
        ChangeType.CHANGED, ChangeType.UNRECOGNIZED, null -> EelFileSystemApi.FileChangeType.CHANGED
      })
    }

  /**
   * Every watched path gets the same set of change types. Only the agent's success flag is
   * returned, so a refusal shows up as false, not as an error result.
   */
  suspend fun addWatchRoots(paths: Set<EelFileSystemApi.WatchedPath>, changeTypes: Set<EelFileSystemApi.FileChangeType>): Boolean = grpc {
    ijentStub.addWatchRoots(watchRequest {
      for (watched in paths) {
        requests += watchRootRequest {
          path = watched.path.asProtoPath()
          recursive = watched.recursive
          this.changeTypes += changeTypes.map {
            when (it) {
              EelFileSystemApi.FileChangeType.CHANGED -> ChangeType.CHANGED
              EelFileSystemApi.FileChangeType.CREATED -> ChangeType.CREATED
              EelFileSystemApi.FileChangeType.DELETED -> ChangeType.DELETED
            }
          }
        }
      }
    })
  }.success

  /**
   * Only the agent's success flag is returned, so a refused unwatch shows up as false.
   */
  suspend fun unwatch(path: EelPath): Boolean = grpc {
    ijentStub.unwatch(unwatchRequest { this.path = path.asProtoPath() })
  }.success
}

/**
 * The when has no else branch, so a new creation mode fails compilation here until it is mapped.
 */
private fun EelFileSystemApi.FileWriterCreationMode.asProtoCreationPolicy(): FileCreationPolicy = when (this) {
  EelFileSystemApi.FileWriterCreationMode.ALLOW_CREATE -> FileCreationPolicy.ALLOW_CREATE
  EelFileSystemApi.FileWriterCreationMode.ONLY_CREATE -> FileCreationPolicy.ONLY_CREATE
  EelFileSystemApi.FileWriterCreationMode.ONLY_OPEN_EXISTING -> FileCreationPolicy.ONLY_OPEN_EXISTING
}
