/*
 * Implements the Windows flavour of the remote file-system API by sending requests to an agent
 * through a gRPC coroutine stub. Almost every operation is forwarded to one
 * GrpcIjentFileSystemApiDelegate, which this class builds from its own scope, stub, descriptor and
 * optional special-request processor. Only getRootDirectories and createSymbolicLink call the stub
 * here without going through the delegate. Raw file-info replies are turned into public types with
 * EelOsFamily.Windows, so callers receive EelWindowsFileInfo.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.eel.EelUserWindowsInfo
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi.*
import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.fs.EelSearchEvent
import com.intellij.platform.eel.fs.EelSearchOptions
import com.intellij.platform.eel.fs.EelWindowsFileInfo
import com.intellij.platform.eel.fs.PrefetchedStat
import com.intellij.platform.eel.fs.StreamingReadResult
import com.intellij.platform.eel.fs.StreamingWriteResult
import com.intellij.platform.eel.fs.WalkDirectoryEntryResult
import com.intellij.platform.eel.impl.base.fs.readFileImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.fs.IjentFileSystemWindowsApi
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.Flow

/**
 * The stub and coroutine scope are kept as fields as well as handed to the delegate, because two
 * operations below call the stub directly.
 */
class GrpcIjentFileSystemWindowsApi(
  private val coroutineScope: IjentScope,
  override val user: EelUserWindowsInfo,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  override val descriptor: EelDescriptor,
  specialRequestProcessor: IjentSpecialRequestProcessor?,
) : IjentFileSystemWindowsApi {
  /**
   * Built once per instance with the same scope, stub and descriptor as the direct calls, so
   * forwarded and direct requests share one stub and parse paths against one descriptor.
   */
  private val delegate = GrpcIjentFileSystemApiDelegate(
    coroutineScope,
    specialRequestProcessor,
    ijentStub,
    descriptor,
  )

  override suspend fun prefetchDirectories(roots: Collection<EelPath>): Flow<Pair<EelPath, EelFileInfo?>> =
    delegate.prefetchDirectories(roots)

  override suspend fun statMany(paths: Collection<EelPath>): Map<EelPath, PrefetchedStat> =
    delegate.statMany(paths)

  override suspend fun search(options: EelSearchOptions): Flow<EelSearchEvent> = delegate.search(options)

  override suspend fun getRootDirectories(): Collection<EelPath> =
    EelUnavailableException.unwrapFromCancellationExceptions {
      // The stub call runs inside wrapGrpcErrors with this object's scope, and
      // unwrapFromCancellationExceptions surrounds the whole body, parsing included.
      val res = wrapGrpcErrors(coroutineScope) {
        // The delegate's nothing value serves as the request message, so this call takes no
        // arguments of its own.
        ijentStub.getRootDirectories(delegate.nothing)
      }
      // Each returned path string is parsed against this descriptor; an empty reply gives an empty
      // collection.
      res.pathList.map {
        EelPath.parse(it.path, descriptor)
      }
    }

  override suspend fun createDirectory(path: EelPath): EelResult<Unit, CreateDirectoryError> {
    return delegate.createDirectory(path)
  }

  @Deprecated("Use the method with the builder")
  override suspend fun listDirectoryWithAttrs(path: EelPath, symlinkPolicy: SymlinkPolicy): EelResult<Collection<Pair<String, EelWindowsFileInfo>>, ListDirectoryError> {
    return delegate.listDirectoryWithAttrs(path, symlinkPolicy) {
      // The cast holds only if toIjentFileInfo returns a Windows info object when it is given
      // EelOsFamily.Windows; any other result throws ClassCastException for that entry.
      it.toIjentFileInfo(path, symlinkPolicy, EelOsFamily.Windows) as EelWindowsFileInfo
    }
  }

  @Deprecated("Use the method with the builder")
  override suspend fun stat(path: EelPath, symlinkPolicy: SymlinkPolicy): EelResult<EelWindowsFileInfo, StatError> {
    // The delegate returns the raw reply, and parseProtoStatResult turns it into a Windows result
    // or a StatError, using the same symlink policy as the request.
    val res = delegate.stat(path, symlinkPolicy)
    return parseProtoStatResult(path, res, symlinkPolicy, EelOsFamily.Windows)
  }

  override suspend fun createSymbolicLink(
    target: EelFileSystemPosixApi.SymbolicLinkTarget,
    linkPath: EelPath,
  ): EelResult<Unit, EelFileSystemPosixApi.CreateSymbolicLinkError> = createSymbolicLinkImpl(target, linkPath, coroutineScope, ijentStub)

  override suspend fun listDirectory(path: EelPath): EelResult<Collection<String>, ListDirectoryError> {
    return delegate.listDirectory(path)
  }

  override suspend fun canonicalize(path: EelPath): EelResult<EelPath, CanonicalizeError> {
    return delegate.canonicalize(path)
  }

  override suspend fun sameFile(source: EelPath, target: EelPath): EelResult<Boolean, SameFileError> {
    return delegate.sameFile(source, target)
  }

  override suspend fun openForReading(args: OpenForReadingArgs): EelResult<EelOpenedFile.Reader, FileReaderError> {
    return delegate.fileReader(args)
  }

  override suspend fun readFile(args: ReadFileArgs): EelResult<ReadFileResult, FileReaderError> {
    // readFileImpl receives this object rather than the delegate, so it reads through this class's
    // own public API.
    return readFileImpl(this, args)
  }

  override suspend fun walkDirectory(options: WalkDirectoryOptions): Flow<WalkDirectoryEntryResult> {
    return delegate.walkDirectory(options)
  }

  override suspend fun streamingWrite(
    chunks: Flow<ByteBuffer>,
    targetFileOpenOptions: WriteOptions,
  ): StreamingWriteResult {
    return delegate.streamingWrite(chunks, targetFileOpenOptions)
  }

  override suspend fun streamingRead(path: EelPath): Flow<StreamingReadResult> =
    delegate.streamingRead(path)

  override suspend fun openForReadingAndWriting(options: WriteOptions): EelResult<EelOpenedFile.ReaderWriter, FileWriterError> {
    return delegate.fileReaderWriter(options)
  }

  override suspend fun openForWriting(options: WriteOptions): EelResult<EelOpenedFile.Writer, FileWriterError> {
    return delegate.fileWriter(options)
  }

  override suspend fun delete(path: EelPath, recursive: Boolean): EelResult<Unit, DeleteError> {
    return delegate.delete(path, recursive)
  }

  override suspend fun copy(options: CopyOptions): EelResult<Unit, CopyError> {
    // CopyOptions is unpacked into the delegate's positional parameters, so these five arguments
    // must stay in the order the delegate declares.
    return delegate.copy(
      options.source,
      options.target,
      options.replaceExisting,
      options.copyRecursively,
      options.followLinks,
    )
  }

  @Deprecated("Use the method with the builder")
  override suspend fun move(source: EelPath, target: EelPath, replaceExisting: ReplaceExistingDuringMove, followLinks: Boolean): EelResult<Unit, MoveError> {
    return delegate.move(source, target, replaceExisting, followLinks)
  }

  @Deprecated("Use the method with the builder")
  override suspend fun changeAttributes(path: EelPath, options: ChangeAttributesOptions): EelResult<Unit, ChangeAttributesError> {
    // Permissions go by position, while both times are passed by name so the two timestamps cannot
    // be swapped.
    return delegate.changeAttributes(path, options.permissions, accessTime = options.accessTime, modificationTime = options.modificationTime)
  }

  override suspend fun createTemporaryDirectory(options: CreateTemporaryEntryOptions): EelResult<EelPath, CreateTemporaryEntryError> =
    delegate.createTemporaryEntry(options, true)

  override suspend fun createTemporaryFile(options: CreateTemporaryEntryOptions): EelResult<EelPath, CreateTemporaryEntryError> =
    delegate.createTemporaryEntry(options, false)

  override suspend fun getDiskInfo(path: EelPath): EelResult<DiskInfo, DiskInfoError> =
    delegate.diskInfo(path)

  override suspend fun watchChanges(): Flow<PathChange> =
    delegate.watchChanges()

  override suspend fun addWatchRoots(watchOptions: WatchOptions): Boolean =
    delegate.addWatchRoots(watchOptions.paths, watchOptions.changeTypes)

  override suspend fun unwatch(unwatchOptions: UnwatchOptions): Boolean =
    delegate.unwatch(unwatchOptions.path)
}
