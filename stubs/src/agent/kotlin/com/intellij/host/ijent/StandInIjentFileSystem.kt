// Stand-in for the remote agent's (ijent) file system calls: java.nio.file on this machine.
package com.intellij.host.ijent

import com.google.protobuf.ByteString
import com.google.protobuf.Empty
import com.intellij.platform.ijent.impl.proto.*
import io.grpc.Status
import io.grpc.StatusException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runInterruptible
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.AccessDeniedException
import java.nio.file.DirectoryNotEmptyException
import java.nio.file.FileAlreadyExistsException
import java.nio.file.FileSystemException
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.NotDirectoryException
import java.nio.file.OpenOption
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.nio.file.StandardWatchEventKinds
import java.nio.file.WatchKey
import java.nio.file.attribute.BasicFileAttributeView
import java.nio.file.attribute.FileTime
import java.nio.file.attribute.PosixFilePermission
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.CRC32
import java.nio.file.Path as NioPath
import com.intellij.platform.ijent.impl.proto.Nothing as ProtoNothing
import com.intellij.platform.ijent.impl.proto.Path as ProtoPath

class StandInIjentFileSystem {
  private class Opened(val path: NioPath, val channel: FileChannel)

  private val opened = ConcurrentHashMap<Long, Opened>()
  private val ids = AtomicLong()
  private val watcher by lazy { FileSystems.getDefault().newWatchService() }
  private val watched = ConcurrentHashMap<WatchKey, Pair<NioPath, Set<ChangeType>>>()

  private fun nio(path: ProtoPath): NioPath = NioPath.of(path.path)
  private fun proto(path: NioPath): ProtoPath = ProtoPath.newBuilder().setPath(path.toString()).build()
  private fun empty() = Empty.getDefaultInstance()
  private fun nothing() = ProtoNothing.getDefaultInstance()
  private fun time(t: FileTime) = TimeFromEpoch.newBuilder().setSeconds(t.toInstant().epochSecond).setNanos(t.toInstant().nano).build()

  private fun kindOf(e: Exception): FsErrorKind = when {
    e is NoSuchFileException -> FsErrorKind.FS_ERROR_DOES_NOT_EXIST
    e is AccessDeniedException -> FsErrorKind.FS_ERROR_PERMISSION_DENIED
    e is NotDirectoryException || (e as? FileSystemException)?.reason == "Not a directory" -> FsErrorKind.FS_ERROR_NOT_DIRECTORY
    e is FileAlreadyExistsException -> FsErrorKind.FS_ERROR_ALREADY_EXISTS
    e is DirectoryNotEmptyException -> FsErrorKind.FS_ERROR_DIR_NOT_EMPTY
    (e as? FileSystemException)?.reason == "Is a directory" -> FsErrorKind.FS_ERROR_IS_DIRECTORY
    else -> FsErrorKind.FS_ERROR_OTHER
  }

  private fun linkOptions(follow: Boolean): Array<LinkOption> = if (follow) emptyArray() else arrayOf(LinkOption.NOFOLLOW_LINKS)

  private fun fileInfo(path: NioPath, policy: SymlinkPolicy): FileInfo {
    val follow = policy == SymlinkPolicy.RESOLVE_AND_FOLLOW
    val attrs = Files.readAttributes(path, "unix:*", *linkOptions(follow))
    val info = FileInfo.newBuilder()
      .setSize(attrs["size"] as Long)
      .setPermissionsPosix(PosixPermissions.newBuilder().setUid(attrs["uid"] as Int).setGid(attrs["gid"] as Int).setMask((attrs["mode"] as Int) and 0xFFF))
      .setLastModifiedTime(time(attrs["lastModifiedTime"] as FileTime))
      .setLastAccessTime(time(attrs["lastAccessTime"] as FileTime))
      .setCreationTime(time(attrs["creationTime"] as FileTime))
      .setPosixIdentity(PosixFileIdentity.newBuilder().setInodeDev(attrs["dev"] as Long).setInodeIno(attrs["ino"] as Long))
    when {
      attrs["isSymbolicLink"] == true -> {
        info.type = FileType.SYMLINK
        if (policy == SymlinkPolicy.JUST_RESOLVE) info.symlinkPath = proto(path.toAbsolutePath().parent.resolve(Files.readSymbolicLink(path)).normalize())
      }
      attrs["isDirectory"] == true -> info.setType(FileType.DIRECTORY).caseSensitivity = CaseSensitivity.SENSITIVE
      attrs["isRegularFile"] == true -> info.type = FileType.REGULAR
      else -> info.type = FileType.OTHER
    }
    return info.build()
  }

  private fun statResult(path: NioPath, policy: SymlinkPolicy): StatResult = try {
    StatResult.newBuilder().setFileInfo(fileInfo(path, policy)).build()
  }
  catch (e: IOException) {
    StatResult.newBuilder().setError(ErrnoMessageWithPath.newBuilder().setPath(proto(path))
                                       .setError(ErrnoMessage.newBuilder().setKind(kindOf(e)).setMessage(e.toString()))).build()
  }

  fun stat(request: StatRequest): StatResult =
    if (request.hasPath()) statResult(nio(request.path.path), request.path.symlinkPolicy)
    else statResult(file(request.openedFileId).path, SymlinkPolicy.RESOLVE_AND_FOLLOW)

  fun statMany(request: StatManyRequest): StatManyResponse = StatManyResponse.newBuilder().addAllEntries(request.pathsList.map {
    val entry = StatManyEntry.newBuilder().setPath(it).setStat(statResult(nio(it), SymlinkPolicy.JUST_RESOLVE))
    if (Files.isSymbolicLink(nio(it))) entry.target = statResult(nio(it), SymlinkPolicy.RESOLVE_AND_FOLLOW)
    entry.build()
  }).build()

  fun canonicalize(request: ProtoPath): CanonicalizeResult = CanonicalizeResult.newBuilder().apply {
    try {
      canonicalPath = proto(nio(request).toRealPath())
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> pathDoesNotExist = empty()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> permissionDenied = empty()
        FsErrorKind.FS_ERROR_NOT_DIRECTORY -> partIsNotDirectory = empty()
        else -> other = e.toString()
      }
    }
  }.build()

  fun listDirectory(request: ListDirectoryRequest, withAttrs: Boolean): Flow<ListDirectoryResponse> = flow {
    val dir = nio(request.path)
    val response = ListDirectoryResponse.newBuilder()
    try {
      Files.list(dir).use { children ->
        for (child in children) {
          val name = child.fileName.toString()
          if (withAttrs) response.addFileInfo(FileInfoAndName.newBuilder().setName(name).setFileInfo(fileInfo(child, request.symlinkPolicy)))
          else response.addName(name)
        }
      }
    }
    catch (e: IOException) {
      response.setErrorPath(request.path).setErrorMessage(e.toString())
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> response.errorDoesNotExist = true
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> response.errorPermissionDenied = true
        FsErrorKind.FS_ERROR_NOT_DIRECTORY -> response.errorNotDirectory = true
        else -> Unit
      }
    }
    emit(response.build())
  }

  fun sameFile(request: SameFileRequest): SameFileResponse = SameFileResponse.newBuilder().apply {
    try {
      areSame = Files.isSameFile(nio(request.path1), nio(request.path2))
    }
    catch (e: IOException) {
      val where = proto(NioPath.of((e as? FileSystemException)?.file ?: request.path1.path))
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> pathDoesNotExist = where
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> permissionDenied = where
        FsErrorKind.FS_ERROR_NOT_DIRECTORY -> partIsNotDirectory = where
        else -> other = e.toString()
      }
    }
  }.build()

  // Opened files: a FileChannel each, by id.
  private fun file(id: Long): Opened = opened[id] ?: throw StatusException(Status.NOT_FOUND.withDescription("No opened file $id"))

  private fun openOptions(write: Boolean, read: Boolean, append: Boolean, truncate: Boolean, policy: FileCreationPolicy): Set<OpenOption> = buildSet {
    if (read) add(StandardOpenOption.READ)
    if (write) {
      add(StandardOpenOption.WRITE)
      if (append) add(StandardOpenOption.APPEND)
      if (truncate) add(StandardOpenOption.TRUNCATE_EXISTING)
      when (policy) {
        FileCreationPolicy.ALLOW_CREATE -> add(StandardOpenOption.CREATE)
        FileCreationPolicy.ONLY_CREATE -> add(StandardOpenOption.CREATE_NEW)
        else -> Unit
      }
    }
  }

  fun openFile(request: OpenFileRequest): OpenFileResponse {
    val path = nio(request.path)
    val response = OpenFileResponse.newBuilder()
    try {
      if (Files.isDirectory(path)) throw FileSystemException(path.toString(), null, "Is a directory")
      if (request.createParents) path.parent?.let { Files.createDirectories(it) }
      val channel = FileChannel.open(path, openOptions(request.write, request.read, request.append, request.truncate, request.creationPolicy))
      val id = ids.incrementAndGet()
      opened[id] = Opened(path, channel)
      response.openedFileId = id
    }
    catch (e: IOException) {
      val type = OpenFileErrorType.newBuilder()
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> type.errorDoesNotExist = true
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> type.errorPermissionDenied = true
        FsErrorKind.FS_ERROR_NOT_DIRECTORY -> type.errorNotDirectory = true
        FsErrorKind.FS_ERROR_IS_DIRECTORY -> type.errorNotFile = true
        FsErrorKind.FS_ERROR_ALREADY_EXISTS -> type.errorAlreadyExists = true
        else -> Unit
      }
      response.setErrorPath(request.path).setErrorMessage(e.toString()).errorType = type.build()
    }
    return response.build()
  }

  fun read(request: ReadRequest): ReadResponse {
    val file = opened[request.openedFileId] ?: return ReadResponse.newBuilder().setFileNotOpened(nothing()).build()
    val buffer = ByteBuffer.allocate(request.size)
    val read = if (request.hasPosition()) file.channel.read(buffer, request.position) else file.channel.read(buffer)
    return ReadResponse.newBuilder().setData(ByteString.copyFrom(buffer.array(), 0, maxOf(read, 0))).build()
  }

  fun write(request: WriteRequest): WriteResponse {
    val file = opened[request.openedFileId] ?: return WriteResponse.newBuilder().setFileNotOpened(nothing()).build()
    val data = request.data.asReadOnlyByteBuffer()
    val written = if (request.hasPosition()) file.channel.write(data, request.position) else file.channel.write(data)
    return WriteResponse.newBuilder().setBytesWritten(written).build()
  }

  fun seek(request: SeekRequest): SeekResponse {
    val file = opened[request.openedFileId] ?: return SeekResponse.newBuilder().setFileNotOpened(nothing()).build()
    val base = when (request.whence) {
      SeekWhence.CURRENT -> file.channel.position()
      SeekWhence.END -> file.channel.size()
      else -> 0
    }
    if (base + request.offset < 0) return SeekResponse.newBuilder().setInvalidValue("Negative position").build()
    return SeekResponse.newBuilder().setPosition(file.channel.position(base + request.offset).position()).build()
  }

  fun truncate(request: TruncateRequest): TruncateResponse {
    val file = opened[request.openedFileId] ?: return TruncateResponse.newBuilder().setUnknownFile(nothing()).build()
    file.channel.truncate(request.offset)
    return TruncateResponse.newBuilder().setSuccessful(nothing()).build()
  }

  fun closeFile(request: CloseFileRequest): CloseFileResponse {
    val file = opened.remove(request.openedFileId) ?: return CloseFileResponse.newBuilder().setErrorMessage("No opened file ${request.openedFileId}").build()
    file.channel.close()
    return CloseFileResponse.getDefaultInstance()
  }

  fun streamingRead(request: StreamingReadRequest): Flow<StreamingReadChunk> = flow {
    val path = nio(request.path)
    val error = StreamingReadChunk.newBuilder()
    val input = try {
      if (Files.isDirectory(path)) throw FileSystemException(path.toString(), null, "Is a directory")
      Files.newInputStream(path)
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> error.errorDoesNotExist = empty()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> error.errorPermissionDenied = empty()
        FsErrorKind.FS_ERROR_IS_DIRECTORY -> error.errorNotFile = empty()
        else -> error.other = e.toString()
      }
      emit(error.build())
      return@flow
    }
    input.use {
      val buffer = ByteArray(65536)
      while (true) {
        val read = it.read(buffer)
        if (read < 0) break
        emit(StreamingReadChunk.newBuilder().setChunkSize(read.toLong()).setChunk(ByteString.copyFrom(buffer, 0, read)).build())
      }
    }
  }.flowOn(Dispatchers.IO)

  fun streamingWrite(requests: Flow<StreamingWriteMessage>): Flow<StreamingWriteResponse> = flow {
    val response = StreamingWriteResponse.newBuilder()
    var channel: FileChannel? = null
    var written = 0L
    try {
      requests.collect { message ->
        when (message.messageCase) {
          StreamingWriteMessage.MessageCase.META -> {
            val meta = message.meta
            val path = nio(meta.path)
            if (Files.isDirectory(path)) throw FileSystemException(path.toString(), null, "Is a directory")
            if (meta.createParents) path.parent?.let { Files.createDirectories(it) }
            channel = FileChannel.open(path, openOptions(true, false, meta.append, meta.truncate, meta.creationPolicy))
          }
          StreamingWriteMessage.MessageCase.CHUNK -> {
            val data = message.chunk.asReadOnlyByteBuffer()
            while (data.hasRemaining()) written += channel!!.write(data)
          }
          else -> throw StatusException(Status.UNIMPLEMENTED.withDescription("Special channel"))
        }
      }
      response.bytesWritten = written
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> response.errorDoesNotExist = empty()
        FsErrorKind.FS_ERROR_ALREADY_EXISTS -> response.errorAlreadyExists = empty()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> response.errorPermissionDenied = empty()
        FsErrorKind.FS_ERROR_IS_DIRECTORY -> response.errorNotFile = empty()
        else -> response.other = e.toString()
      }
    }
    finally {
      channel?.close()
    }
    emit(response.build())
  }.flowOn(Dispatchers.IO)

  private fun walkEntry(path: NioPath, options: WalkDirectoryOptions): WalkDirectoryEntry {
    val entry = WalkDirectoryEntry.newBuilder()
    val info = fileInfo(path, SymlinkPolicy.JUST_RESOLVE)
    entry.fileType = info.type
    if (info.hasSymlinkPath()) entry.symlinkPath = info.symlinkPath
    if (options.readMetadata) {
      entry.setPermissionsPosix(info.permissionsPosix).setLastModifiedTime(info.lastModifiedTime).setLastAccessTime(info.lastAccessTime)
        .setCreationTime(info.creationTime).setSize(info.size).setInodeDevice(info.posixIdentity.inodeDev).inodeNumber = info.posixIdentity.inodeIno
      if (info.hasCaseSensitivity()) entry.caseSensitivity = info.caseSensitivity
    }
    if (options.fileContentsHash && info.type == FileType.REGULAR) entry.hash = CRC32().apply { update(Files.readAllBytes(path)) }.value
    return entry.build()
  }

  private fun yields(type: FileType, options: WalkDirectoryOptions): Boolean = when (type) {
    FileType.REGULAR -> options.yieldRegularFiles
    FileType.DIRECTORY -> options.yieldDirectories
    FileType.SYMLINK -> options.yieldSymlinks
    else -> options.yieldOtherFileTypes
  }

  /** One batch a directory, in depth-first or breadth-first order, down to the maximal depth (negative: no limit). */
  fun walkDirectory(request: WalkDirectoryRequest): Flow<WalkDirectoryBatchMessage> = flow {
    val options = request.options
    val queue = ArrayDeque(listOf(nio(request.path) to 0L))
    while (queue.isNotEmpty()) {
      val (dir, depth) = if (options.traversalOrder == WalkDirectoryTraversalOrder.BFS) queue.removeFirst() else queue.removeLast()
      val children = try {
        Files.list(dir).use { it.toList() }.let { if (options.entryOrder == WalkDirectoryEntryOrder.ALPHABETICAL) it.sorted() else it }
      }
      catch (e: IOException) {
        val error = WalkDirectoryError.newBuilder().setDirectoryPath(proto(dir))
        when (kindOf(e)) {
          FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> error.pathDoesNotExist = empty()
          FsErrorKind.FS_ERROR_PERMISSION_DENIED -> error.permissionDenied = empty()
          else -> error.other = e.toString()
        }
        emit(WalkDirectoryBatchMessage.newBuilder().setError(error).build())
        continue
      }
      val batch = WalkDirectoryBatch.newBuilder().setDirectoryPath(proto(dir))
      val subdirectories = mutableListOf<NioPath>()
      for (child in children) {
        val entry = WalkDirectoryBatchEntry.newBuilder().setName(child.fileName.toString())
        try {
          val walked = walkEntry(child, options)
          if (walked.fileType == FileType.DIRECTORY) subdirectories.add(child)
          if (yields(walked.fileType, options)) batch.addEntries(entry.setEntry(walked))
        }
        catch (e: IOException) {
          batch.addEntries(entry.setError(WalkDirectoryEntryError.newBuilder().setOther(e.toString())))
        }
      }
      emit(WalkDirectoryBatchMessage.newBuilder().setBatch(batch).build())
      if (options.maxDepth < 0 || depth + 1 < options.maxDepth) {
        (if (options.traversalOrder == WalkDirectoryTraversalOrder.BFS) subdirectories else subdirectories.asReversed()).forEach { queue.addLast(it to depth + 1) }
      }
    }
  }.flowOn(Dispatchers.IO)

  /** The children of each root, with their metadata. */
  fun prefetchDirectories(requests: Flow<PrefetchDirectoriesRequest>): Flow<WalkDirectoryBatchMessage> = flow {
    val options = WalkDirectoryOptions.newBuilder().setReadMetadata(true).setMaxDepth(1).setYieldRegularFiles(true).setYieldDirectories(true)
      .setYieldSymlinks(true).setYieldOtherFileTypes(true).build()
    requests.collect { request ->
      for (root in request.rootsList) walkDirectory(WalkDirectoryRequest.newBuilder().setPath(root).setOptions(options).build()).collect { emit(it) }
    }
  }

  /** Files under the roots whose names match, holding the text where there is a content query; one batch in all. */
  fun search(requests: Flow<SearchRequest>): Flow<SearchBatch> = flow {
    val parts = requests.toList()
    val first = parts.first()
    val roots = parts.flatMap { it.rootsList }
    val excludes = parts.flatMap { it.excludeGlobsList }.map { FileSystems.getDefault().getPathMatcher("glob:$it") }
    val includes = parts.flatMap { it.includeNameGlobsList }.map { FileSystems.getDefault().getPathMatcher("glob:$it") }
    val query = if (first.hasContent()) first.content else null
    val pattern = query?.let {
      val text = if (it.regex) it.query else Regex.escape(it.query)
      Regex(if (it.wholeWords) "\\b$text\\b" else text, if (it.caseSensitive) emptySet() else setOf(RegexOption.IGNORE_CASE))
    }
    val batch = SearchBatch.newBuilder()
    var hits = 0L
    search@ for (root in roots) {
      val rootPath = nio(root)
      val files = Files.walk(rootPath).use { it.toList() }.filter { it != rootPath }
      for (file in files) {
        val relative = rootPath.relativize(file)
        if (excludes.any { it.matches(relative) }) continue
        val name = file.fileName
        if (first.nameFilter.isNotEmpty() && !name.toString().contains(first.nameFilter, ignoreCase = true)) continue
        if (includes.isNotEmpty() && includes.none { it.matches(name) }) continue
        val isDirectory = Files.isDirectory(file)
        if (isDirectory && (!first.yieldDirectories || pattern != null)) continue
        var matches = 0L
        if (pattern != null) {
          if (!Files.isRegularFile(file)) continue
          val skipped = SearchSkipped.newBuilder().setPath(proto(file))
          if (first.maxFileSize > 0 && Files.size(file) > first.maxFileSize) {
            batch.addSkipped(skipped.setTooLarge(empty()))
            continue
          }
          val bytes = Files.readAllBytes(file)
          if (bytes.contains(0)) {
            batch.addSkipped(skipped.setBinary(empty()))
            continue
          }
          matches = pattern.findAll(bytes.decodeToString()).count().toLong()
          if (matches == 0L) continue
        }
        if (first.maxHits > 0 && hits == first.maxHits) {
          batch.summary = SearchSummary.newBuilder().setTruncatedByMaxHits(true).build()
          break@search
        }
        hits++
        batch.addHits(SearchHit.newBuilder().setPath(proto(file)).setPathFromRoot(relative.toString()).setMatchCount(matches)
                        .setFileType(if (isDirectory) FileType.DIRECTORY else FileType.REGULAR))
      }
    }
    emit(batch.build())
  }.flowOn(Dispatchers.IO)

  fun createSymbolicLink(request: CreateSymbolicLinkRequest): CreateSymbolicLinkResponse = CreateSymbolicLinkResponse.newBuilder().apply {
    try {
      Files.createSymbolicLink(nio(request.link), nio(request.target))
      success = empty()
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> errorDoesNotExist = empty()
        FsErrorKind.FS_ERROR_ALREADY_EXISTS -> errorAlreadyExists = empty()
        FsErrorKind.FS_ERROR_NOT_DIRECTORY -> errorNotDirectory = empty()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> errorPermissionDenied = empty()
        else -> errorOther = e.toString()
      }
    }
  }.build()

  fun createDirectory(request: CreateDirectoryRequest): CreateDirectoryResponse = CreateDirectoryResponse.newBuilder().apply {
    val path = nio(request.dirPath)
    try {
      Files.createDirectory(path)
      successful = nothing()
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_ALREADY_EXISTS -> if (Files.isDirectory(path)) dirAlreadyExists = nothing() else fileAlreadyExists = nothing()
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> parentNotFound = nothing()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> permissionDenied = nothing()
        else -> other = e.toString()
      }
    }
  }.build()

  private fun deleteTree(path: NioPath) {
    if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) Files.list(path).use { it.toList() }.forEach(::deleteTree)
    Files.delete(path)
  }

  fun delete(request: DeleteRequest): DeleteResponse = DeleteResponse.newBuilder().apply {
    val path = nio(request.path)
    try {
      if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) throw NoSuchFileException(path.toString())
      if (request.recursive) deleteTree(path) else Files.delete(path)
      successful = empty()
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> doesNotExist = empty()
        FsErrorKind.FS_ERROR_DIR_NOT_EMPTY -> dirNotEmpty = empty()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> permissionDenied = empty()
        else -> other = e.toString()
      }
    }
  }.build()

  private fun copyTree(source: NioPath, target: NioPath, options: Array<java.nio.file.CopyOption>, recursive: Boolean) {
    Files.copy(source, target, *options)
    if (recursive && Files.isDirectory(source)) Files.list(source).use { it.toList() }.forEach { copyTree(it, target.resolve(it.fileName), options, true) }
  }

  fun copy(request: CopyRequest): CopyResponse = CopyResponse.newBuilder().apply {
    val options = buildList<java.nio.file.CopyOption> {
      if (request.replaceExisting) add(StandardCopyOption.REPLACE_EXISTING)
      if (!request.followLinks) add(LinkOption.NOFOLLOW_LINKS)
    }.toTypedArray()
    try {
      if (!Files.exists(nio(request.source), LinkOption.NOFOLLOW_LINKS)) throw NoSuchFileException(request.source.path)
      copyTree(nio(request.source), nio(request.target), options, request.copyDirectoryContentRecursively)
      successful = nothing()
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> sourceDoesNotExist = nothing()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> permissionDenied = nothing()
        FsErrorKind.FS_ERROR_ALREADY_EXISTS -> targetAlreadyExists = nothing()
        FsErrorKind.FS_ERROR_DIR_NOT_EMPTY -> targetDirNotEmpty = nothing()
        else -> other = e.toString()
      }
    }
  }.build()

  fun moveEntry(request: MoveRequest): MoveResponse = MoveResponse.newBuilder().apply {
    val target = nio(request.target)
    val replace = when (request.replaceExistingCase) {
      MoveRequest.ReplaceExistingCase.REPLACE_EVERYTHING -> true
      MoveRequest.ReplaceExistingCase.DO_NOT_REPLACE_DIRECTORIES -> !Files.isDirectory(target)
      else -> false
    }
    try {
      if (!Files.exists(nio(request.source), LinkOption.NOFOLLOW_LINKS)) throw NoSuchFileException(request.source.path)
      if (Files.exists(target, LinkOption.NOFOLLOW_LINKS) && !replace) throw FileAlreadyExistsException(target.toString())
      Files.move(nio(request.source), target, *(if (replace) arrayOf<java.nio.file.CopyOption>(StandardCopyOption.REPLACE_EXISTING) else arrayOf()))
      successful = nothing()
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> doesNotExit = nothing()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> permissionDenied = nothing()
        FsErrorKind.FS_ERROR_ALREADY_EXISTS, FsErrorKind.FS_ERROR_DIR_NOT_EMPTY -> targetExists = nothing()
        else -> other = e.toString()
      }
    }
  }.build()

  fun changeAttributes(request: ChangeAttributesRequest): ChangeAttributesResponse = ChangeAttributesResponse.newBuilder().apply {
    val path = nio(request.path)
    fun fileTime(t: TimeFromEpoch) = FileTime.from(java.time.Instant.ofEpochSecond(t.seconds, t.nanos.toLong()))
    try {
      if (request.hasPosixPermissions()) {
        val mask = request.posixPermissions.mask
        Files.setPosixFilePermissions(path, PosixFilePermission.entries.filterIndexed { i, _ -> mask and (0x100 shr i) != 0 }.toSet())
      }
      Files.getFileAttributeView(path, BasicFileAttributeView::class.java).setTimes(
        if (request.hasModificationTime()) fileTime(request.modificationTime) else null,
        if (request.hasAccessTime()) fileTime(request.accessTime) else null,
        null)
      successful = empty()
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> doesNotExist = empty()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> permissionDenied = empty()
        else -> other = e.toString()
      }
    }
  }.build()

  fun createTemporaryEntry(request: CreateTemporaryEntryRequest): CreateTemporaryEntryResponse = CreateTemporaryEntryResponse.newBuilder().apply {
    val parent = if (request.hasParentDirectory()) nio(request.parentDirectory) else NioPath.of(System.getProperty("java.io.tmpdir"))
    try {
      val created = if (request.isDirectory) Files.createTempDirectory(parent, request.prefix) else Files.createTempFile(parent, request.prefix, request.suffix)
      if (request.deleteOnExit) created.toFile().deleteOnExit()
      successPath = proto(created)
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_NOT_DIRECTORY, FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> errorNotDirectory = proto(parent)
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> errorPermissionDenied = proto(parent)
        else -> errorOther = ErrorWithPath.newBuilder().setPath(proto(parent)).setError(e.toString()).build()
      }
    }
  }.build()

  fun fileStoreInfo(request: FileStoreRequest): FileStoreResponse = FileStoreResponse.newBuilder().apply {
    try {
      val store = Files.getFileStore(nio(request.path))
      success = FileStoreInfo.newBuilder().setTotalSpace(store.totalSpace).setAvailableSpace(store.usableSpace).build()
    }
    catch (e: IOException) {
      when (kindOf(e)) {
        FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> doesNotExist = empty()
        FsErrorKind.FS_ERROR_PERMISSION_DENIED -> permissionDenied = empty()
        else -> other = e.toString()
      }
    }
  }.build()

  // Watching: one WatchService; each watched directory (and, for a recursive root, each directory under it) has a key.
  fun addWatchRoots(request: WatchRequest): WatchResult = WatchResult.newBuilder().setSuccess(runCatching {
    for (root in request.requestsList) {
      val types = root.changeTypesList.toSet().ifEmpty { ChangeType.values().filter { it != ChangeType.UNRECOGNIZED }.toSet() }
      val dirs = if (root.recursive) Files.walk(nio(root.path)).use { s -> s.filter { Files.isDirectory(it) }.toList() } else listOf(nio(root.path))
      for (dir in dirs) {
        val key = dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY)
        watched[key] = dir to types
      }
    }
  }.isSuccess).build()

  fun unwatch(request: UnwatchRequest): UnwatchResult {
    val root = nio(request.path)
    val keys = watched.filterValues { it.first.startsWith(root) }.keys
    keys.forEach { it.cancel(); watched.remove(it) }
    return UnwatchResult.newBuilder().setSuccess(keys.isNotEmpty()).build()
  }

  fun watchChanges(): Flow<WatchEvent> = flow {
    while (true) {
      val key = runInterruptible(Dispatchers.IO) { watcher.take() }
      val (dir, types) = watched[key] ?: continue
      for (event in key.pollEvents()) {
        val type = when (event.kind()) {
          StandardWatchEventKinds.ENTRY_CREATE -> ChangeType.CREATED
          StandardWatchEventKinds.ENTRY_DELETE -> ChangeType.DELETED
          StandardWatchEventKinds.ENTRY_MODIFY -> ChangeType.CHANGED
          else -> continue
        }
        if (type in types) emit(WatchEvent.newBuilder().setPath(proto(dir.resolve(event.context() as NioPath))).setType(type).build())
      }
      key.reset()
    }
  }
}
