/*
 * Exposes a Windows remote file system over gRPC, where nearly every call is forwarded unchanged
 * to one shared delegate built from this instance's scope, stub, descriptor and special request
 * processor. A few calls skip the delegate: root directories come straight from the stub, symbolic
 * links go through a separate helper, and readFile is layered on this API through readFileImpl.
 * The deprecated stat and attribute-listing calls take raw results from the delegate and convert
 * them here into Windows file info with EelOsFamily.Windows. No state is kept besides the
 * constructor values and the delegate, so calls need no particular order.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.EelUserWindowsInfo
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.fs.EelWindowsFileInfo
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

class GrpcIjentFileSystemWindowsApi(
  private val coroutineScope: IjentScope,
  override val user: EelUserWindowsInfo,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  val descriptor: EelDescriptor,
  specialRequestProcessor: IjentSpecialRequestProcessor?,
) : IjentFileSystemWindowsApi {

  /**
   * Built once per instance from the same stub and descriptor the direct calls below use, so
   * forwarded calls and direct stub calls reach the same remote side.
   */
  private val delegate = GrpcIjentFileSystemApiDelegate(
    coroutineScope = coroutineScope,
    specialRequestProcessor = specialRequestProcessor,
    ijentStub = ijentStub,
    descriptor = descriptor
  )

  override suspend fun prefetchDirectories(roots: Collection<EelPath>): Flow<Pair<EelPath, EelFileInfo>> = delegate.prefetchDirectories(roots)

  override suspend fun getRootDirectories(): Collection<EelPath> {
    // The delegate's nothing value serves as the request body; every returned path string is
    // parsed against this API's descriptor, and an empty reply yields an empty collection.
    val paths = ijentStub.getRootDirectories(delegate.nothing)
    return paths.pathList.map { EelPath.parse(it.path, descriptor) }
  }

  override suspend fun createDirectory(path: EelPath): EelResult<Unit, EelFileSystemApi.CreateDirectoryError> {
    return delegate.createDirectory(path)
  }

  @Deprecated("Use the method with the builder")
  override suspend fun listDirectoryWithAttrs(
    path: EelPath,
    symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
  ): EelResult<Collection<Pair<String, EelWindowsFileInfo>>, EelFileSystemApi.ListDirectoryError> {
    // Each raw entry is converted with the listed directory path and the caller's symlink policy;
    // the cast throws ClassCastException if the converter returns file info that is not
    // EelWindowsFileInfo.
    return delegate.listDirectoryWithAttrs(path, symlinkPolicy, mapper = { toIjentFileInfo(it, path, symlinkPolicy, EelOsFamily.Windows) as EelWindowsFileInfo })
  }

  @Deprecated("Use the method with the builder")
  override suspend fun stat(path: EelPath, symlinkPolicy: EelFileSystemApi.SymlinkPolicy): EelResult<EelWindowsFileInfo, EelFileSystemApi.StatError> {
     // The delegate hands back the unparsed gRPC response; parseProtoStatResult on the next line
     // turns it into Windows file info or a StatError for the same path and policy.
     val grpcResult = delegate.stat(path, symlinkPolicy)
     return parseProtoStatResult(path, grpcResult, symlinkPolicy, EelOsFamily.Windows)
  }

  override suspend fun createSymbolicLink(target: EelFileSystemPosixApi.SymbolicLinkTarget, linkPath: EelPath): EelResult<Unit, EelFileSystemPosixApi.CreateSymbolicLinkError> {
    // Goes around the delegate and passes the scope's s value and the stub straight to the shared
    // helper.
    return createSymbolicLinkImpl(target, linkPath, coroutineScope.s, ijentStub)
  }

  override suspend fun listDirectory(path: EelPath): EelResult<Collection<String>, EelFileSystemApi.ListDirectoryError> {
    return delegate.listDirectory(path)
  }

  override suspend fun canonicalize(path: EelPath): EelResult<EelPath, EelFileSystemApi.CanonicalizeError> {
    return delegate.canonicalize(path)
  }

  override suspend fun sameFile(source: EelPath, target: EelPath): EelResult<Boolean, EelFileSystemApi.SameFileError> {
    return delegate.sameFile(source, target)
  }

  override suspend fun openForReading(args: EelFileSystemApi.OpenForReadingArgs): EelResult<EelOpenedFile.Reader, EelFileSystemApi.FileReaderError> {
    return delegate.fileReader(args)
  }

  /**
   * Passes this instance, not the delegate, to readFileImpl, so whole-file reads are built from
   * the other calls of this API.
   */
  override suspend fun readFile(args: EelFileSystemApi.ReadFileArgs): EelResult<EelFileSystemApi.ReadFileResult, EelFileSystemApi.FileReaderError> = readFileImpl(this, args)

  override suspend fun walkDirectory(options: EelFileSystemApi.WalkDirectoryOptions): Flow<WalkDirectoryEntryResult> {
    return delegate.walkDirectory(options)
  }

  override suspend fun streamingWrite(chunks: Flow<ByteBuffer>, targetFileOpenOptions: EelFileSystemApi.WriteOptions): StreamingWriteResult {
    return delegate.streamingWrite(chunks, targetFileOpenOptions)
  }

  override suspend fun streamingRead(path: EelPath): Flow<StreamingReadResult> {
    return delegate.streamingRead(path)
  }


  override suspend fun openForReadingAndWriting(options: EelFileSystemApi.WriteOptions): EelResult<EelOpenedFile.ReaderWriter, EelFileSystemApi.FileWriterError> {
    return delegate.fileReaderWriter(options)
  }

  override suspend fun openForWriting(options: EelFileSystemApi.WriteOptions): EelResult<EelOpenedFile.Writer, EelFileSystemApi.FileWriterError> {
    return delegate.fileWriter(options)
  }

  override suspend fun delete(path: EelPath, recursive: Boolean): EelResult<Unit, EelFileSystemApi.DeleteError> {
    return delegate.delete(path, recursive)
  }

  override suspend fun copy(options: EelFileSystemApi.CopyOptions): EelResult<Unit, EelFileSystemApi.CopyError> {
    // The options object is unpacked into positional arguments, so this order of source, target,
    // replaceExisting, copyRecursively and followLinks has to match the delegate's parameter
    // order.
    return delegate.copy(options.source, options.target, options.replaceExisting, options.copyRecursively, options.followLinks)
  }

  @Deprecated("Use the method with the builder")
  override suspend fun move(source: EelPath, target: EelPath, replaceExisting: EelFileSystemApi.ReplaceExistingDuringMove, followLinks: Boolean): EelResult<Unit, EelFileSystemApi.MoveError> {
    return delegate.move(source, target, replaceExisting, followLinks)
  }

  @Deprecated("Use the method with the builder")
  override suspend fun changeAttributes(path: EelPath, options: EelFileSystemApi.ChangeAttributesOptions): EelResult<Unit, EelFileSystemApi.ChangeAttributesError> {
    // Only permissions, modification time and access time reach the delegate; any other field of
    // the options is not passed on.
    return delegate.changeAttributes(path, options.permissions, options.modificationTime, options.accessTime)
  }

  override suspend fun createTemporaryDirectory(options: EelFileSystemApi.CreateTemporaryEntryOptions): EelResult<EelPath, EelFileSystemApi.CreateTemporaryEntryError> {
    // The boolean selects the kind of entry: true creates a directory here, false a file below.
    return delegate.createTemporaryEntry(options, true)
  }

  override suspend fun createTemporaryFile(options: EelFileSystemApi.CreateTemporaryEntryOptions): EelResult<EelPath, EelFileSystemApi.CreateTemporaryEntryError> {
    // Same delegate call as for temporary directories, with false to request a file.
    return delegate.createTemporaryEntry(options, false)
  }

  override suspend fun getDiskInfo(path: EelPath): EelResult<EelFileSystemApi.DiskInfo, EelFileSystemApi.DiskInfoError> {
    return delegate.diskInfo(path)
  }

  override suspend fun watchChanges(): Flow<EelFileSystemApi.PathChange> {
    return delegate.watchChanges()
  }

  override suspend fun addWatchRoots(watchOptions: EelFileSystemApi.WatchOptions): Boolean {
    // Only the paths and change types are taken from the watch options.
    return delegate.addWatchRoots(watchOptions.paths, watchOptions.changeTypes)
  }

  override suspend fun unwatch(unwatchOptions: EelFileSystemApi.UnwatchOptions): Boolean {
    // Returns the delegate's Boolean unchanged.
    return delegate.unwatch(unwatchOptions.path)
  }
}
