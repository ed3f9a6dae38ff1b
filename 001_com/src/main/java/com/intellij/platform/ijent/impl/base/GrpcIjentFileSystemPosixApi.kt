/*
 * Implements the POSIX file system API over a gRPC stub by passing most calls to a shared
 * delegate, and answers directory listing, canonicalization and stat from the current coroutine's
 * prefetch data when that data has an answer. The top-level functions turn protobuf stat replies
 * and file info messages into Eel results and file info objects. They choose POSIX or Windows info
 * from the message's permissions case, checked against the OS family the caller expects. stat and
 * listDirectoryWithAttrs send their remote replies through these converters, so a malformed or
 * mismatched message throws instead of producing an error result. Time stamps arrive as seconds
 * plus nanoseconds and become nanosecond longs or UTC date-times.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.EelUserPosixInfo
import com.intellij.platform.eel.PrefetchDataElement
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.fs.EelPosixFileInfo
import com.intellij.platform.eel.fs.EelSearchEvent
import com.intellij.platform.eel.fs.EelSearchOptions
import com.intellij.platform.eel.fs.PrefetchedStat
import com.intellij.platform.eel.fs.StreamingReadResult
import com.intellij.platform.eel.fs.StreamingWriteResult
import com.intellij.platform.eel.fs.WalkDirectoryEntryResult
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.impl.base.fs.readFileImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.fs.IjentFileSystemPosixApi
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import kotlinx.coroutines.flow.Flow
import java.nio.ByteBuffer
import com.intellij.platform.eel.fs.EelFileTimes
import com.intellij.platform.eel.fs.EelPosixFileInfoImpl
import com.intellij.platform.eel.fs.EelWindowsFileInfoImpl
import com.intellij.platform.eel.path.EelPathException
import com.intellij.platform.ijent.impl.proto.CaseSensitivity
import com.intellij.platform.ijent.impl.proto.FileInfo
import com.intellij.platform.ijent.impl.proto.FileType
import com.intellij.platform.ijent.impl.proto.FsErrorKind
import com.intellij.platform.ijent.impl.proto.StatResult
import com.intellij.platform.ijent.impl.proto.TimeFromEpoch
import java.time.Instant
import java.time.ZonedDateTime

/**
 * POSIX-side file system whose scope and stub are kept both for the delegate and for symbolic link
 * creation, which bypasses the delegate.
 */
internal class GrpcIjentFileSystemPosixApi(
  private val coroutineScope: IjentScope,
  specialRequestProcessor: IjentSpecialRequestProcessor?,
  override val user: EelUserPosixInfo,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  val descriptor: EelDescriptor,
) : IjentFileSystemPosixApi {
  /**
   * Built once per instance and shared by all forwarding methods, so every remote call goes
   * through the same scope, stub, descriptor and special request processor.
   */
  private val delegate = GrpcIjentFileSystemApiDelegate(
    coroutineScope = coroutineScope,
    specialRequestProcessor = specialRequestProcessor,
    ijentStub = ijentStub,
    descriptor = descriptor)

  /**
   * Returns the child names from the prefetch data of the current coroutine if they are known there,
   * otherwise asks the remote side.
   */
  override suspend fun listDirectory(path: EelPath): EelResult<Collection<String>, EelFileSystemApi.ListDirectoryError> {
    // let runs for any non-null collection, so an empty child list from the prefetch data is
    // returned as is and does not trigger a remote call.
    PrefetchDataElement.current()?.getChildNames(path)?.let {
      return EelFsResultImpl.Ok(it)
    }

    return delegate.listDirectory(path)
  }

  override suspend fun prefetchDirectories(roots: Collection<EelPath>): Flow<Pair<EelPath, EelFileInfo>> =
    delegate.prefetchDirectories(roots)

  override suspend fun statMany(paths: Collection<EelPath>): Map<EelPath, PrefetchedStat> =
    delegate.statMany(paths)

  override suspend fun search(options: EelSearchOptions): Flow<EelSearchEvent> =
    delegate.search(options)

  override suspend fun createDirectory(
    path: EelPath,
    attributes: List<EelFileSystemPosixApi.CreateDirAttributePosix>,
  ): EelResult<Unit, EelFileSystemApi.CreateDirectoryError> =
    delegate.createDirectory(path, attributes)

  @Suppress("DEPRECATION")
  @Deprecated("Use the method with the builder")
  override suspend fun listDirectoryWithAttrs(
    path: EelPath,
    symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
  ): EelResult<Collection<Pair<String, EelPosixFileInfo>>, EelFileSystemApi.ListDirectoryError> {
    // The cast expects prefetch data filled with POSIX file info; any other info type there fails
    // with a ClassCastException rather than an error result.
    PrefetchDataElement.current()?.getChildren(path, symlinkPolicy)?.let {
      return EelFsResultImpl.Ok(it.entries.map { (name, info) -> name to info as EelPosixFileInfo })
    }

    // On the remote path each entry is converted with the POSIX family, so an entry that carries
    // Windows permissions throws IllegalStateException from toIjentFileInfo.
    @Suppress("DEPRECATION")
    return delegate.listDirectoryWithAttrs(path, symlinkPolicy) { fileInfo ->
      fileInfo.toIjentFileInfo(path, symlinkPolicy, EelOsFamily.Posix) as EelPosixFileInfo
    }
  }

  override suspend fun canonicalize(path: EelPath): EelResult<EelPath, EelFileSystemApi.CanonicalizeError> {
    // A null prefetch element or a null canonical path falls through to the remote call.
    PrefetchDataElement.current()?.canonicalize(path)?.let {
      return EelFsResultImpl.Ok(it)
    }

    return delegate.canonicalize(path)
  }

  @Suppress("DEPRECATION")
  @Deprecated("Use the method with the builder")
  override suspend fun stat(
    path: EelPath,
    symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
  ): EelResult<EelPosixFileInfo, EelFileSystemApi.StatError> {
    // Three outcomes: Hit returns the cached info, Absent reports DoesNotExist without contacting
    // the remote side, and a missing prefetch element or any other lookup result falls through to
    // the remote stat.
    val prefetchResult = PrefetchDataElement.current()?.lookupStat(path, symlinkPolicy)
    if (prefetchResult is PrefetchDataElement.StatLookup.Hit) {
      return EelFsResultImpl.Ok(prefetchResult.info as EelPosixFileInfo)
    }
    if (prefetchResult is PrefetchDataElement.StatLookup.Absent) {
      return EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(path, "Not found (prefetch cache)"))
    }

    // The delegate returns the raw protobuf reply; parseProtoStatResult turns it into a result
    // typed for the POSIX family.
    @Suppress("DEPRECATION")
    return parseProtoStatResult(path, delegate.stat(path, symlinkPolicy), symlinkPolicy, EelOsFamily.Posix)
  }

  override suspend fun sameFile(source: EelPath, target: EelPath): EelResult<Boolean, EelFileSystemApi.SameFileError> =
    delegate.sameFile(source, target)

  override suspend fun openForReading(args: EelFileSystemApi.OpenForReadingArgs): EelResult<EelOpenedFile.Reader, EelFileSystemApi.FileReaderError> =
    delegate.fileReader(args)

  /**
   * Reading a whole file goes through readFileImpl rather than through the delegate.
   */
  override suspend fun readFile(args: EelFileSystemApi.ReadFileArgs): EelResult<EelFileSystemApi.ReadFileResult, EelFileSystemApi.FileReaderError> =
    readFileImpl(args)

  override suspend fun walkDirectory(options: EelFileSystemApi.WalkDirectoryOptions): Flow<WalkDirectoryEntryResult> =
    delegate.walkDirectory(options)

  override suspend fun streamingWrite(
    chunks: Flow<ByteBuffer>,
    targetFileOpenOptions: EelFileSystemApi.WriteOptions,
  ): StreamingWriteResult =
    delegate.streamingWrite(chunks, targetFileOpenOptions)

  override suspend fun streamingRead(path: EelPath): Flow<StreamingReadResult> =
    delegate.streamingRead(path)

  override suspend fun openForWriting(options: EelFileSystemApi.WriteOptions): EelResult<EelOpenedFile.Writer, EelFileSystemApi.FileWriterError> =
    delegate.fileWriter(options)

  override suspend fun openForReadingAndWriting(options: EelFileSystemApi.WriteOptions): EelResult<EelOpenedFile.ReaderWriter, EelFileSystemApi.FileWriterError> =
    delegate.fileReaderWriter(options)

  override suspend fun delete(path: EelPath, recursive: Boolean): EelResult<Unit, EelFileSystemApi.DeleteError> =
    delegate.delete(path, recursive)

  /**
   * The options object is unpacked into positional arguments, so adding a field to CopyOptions
   * does not reach the remote side unless it is passed here.
   */
  override suspend fun copy(options: EelFileSystemApi.CopyOptions): EelResult<Unit, EelFileSystemApi.CopyError> =
    delegate.copy(options.source, options.target, options.replaceExisting, options.copyRecursively, options.followLinks)

  @Deprecated("Use the method with the builder")
  override suspend fun move(
    source: EelPath,
    target: EelPath,
    replaceExisting: EelFileSystemApi.ReplaceExistingDuringMove,
    followLinks: Boolean,
  ): EelResult<Unit, EelFileSystemApi.MoveError> =
    delegate.move(source, target, replaceExisting, followLinks)

  /**
   * Symbolic links use createSymbolicLinkImpl with this instance's scope and stub directly, not
   * the delegate.
   */
  override suspend fun createSymbolicLink(
    target: EelFileSystemPosixApi.SymbolicLinkTarget,
    linkPath: EelPath,
  ): EelResult<Unit, EelFileSystemPosixApi.CreateSymbolicLinkError> =
    createSymbolicLinkImpl(target, linkPath, coroutineScope, ijentStub)

  @Suppress("DEPRECATION")
  @Deprecated("Use the method with the builder")
  override suspend fun changeAttributes(path: EelPath, options: EelFileSystemApi.ChangeAttributesOptions): EelResult<Unit, EelFileSystemApi.ChangeAttributesError> {
    // Null permissions pass the check; a non-POSIX permissions object throws
    // IllegalArgumentException before any remote call.
    require(options.permissions == null || options.permissions is EelPosixFileInfo.Permissions) { "Permissions must be posix-compatible" }

    return delegate.changeAttributes(
      path = path,
      permissions = options.permissions,
      accessTime = options.accessTime,
      modificationTime = options.modificationTime
    )
  }

  /**
   * Directory and file creation differ only in the Boolean passed to the delegate, true here and
   * false for files.
   */
  override suspend fun createTemporaryDirectory(options: EelFileSystemApi.CreateTemporaryEntryOptions): EelResult<EelPath, EelFileSystemApi.CreateTemporaryEntryError> =
    delegate.createTemporaryEntry(options, true)

  override suspend fun createTemporaryFile(options: EelFileSystemApi.CreateTemporaryEntryOptions): EelResult<EelPath, EelFileSystemApi.CreateTemporaryEntryError> =
    delegate.createTemporaryEntry(options, false)

  override suspend fun getDiskInfo(path: EelPath): EelResult<EelFileSystemApi.DiskInfo, EelFileSystemApi.DiskInfoError> =
    delegate.diskInfo(path)

  override suspend fun watchChanges(): Flow<EelFileSystemApi.PathChange> =
    delegate.watchChanges()

  /**
   * Only the paths and change types of the options reach the delegate.
   */
  override suspend fun addWatchRoots(watchOptions: EelFileSystemApi.WatchOptions): Boolean =
    delegate.addWatchRoots(watchOptions.paths, watchOptions.changeTypes)

  override suspend fun unwatch(unwatchOptions: EelFileSystemApi.UnwatchOptions): Boolean =
    delegate.unwatch(unwatchOptions.path)
}

/**
 * Single-bit masks tested against the Windows attribute word in toIjentFileInfo; each maps to one
 * Boolean of the Windows permissions.
 */
private const val FILE_ATTRIBUTE_READONLY: Int = 0x00000001
private const val FILE_ATTRIBUTE_HIDDEN: Int = 0x00000002
private const val FILE_ATTRIBUTE_SYSTEM: Int = 0x00000004
private const val FILE_ATTRIBUTE_ARCHIVE: Int = 0x00000020


/**
 * T is chosen by the caller and cast unchecked, so asking for EelPosixFileInfo while converting
 * with the Windows family fails with a ClassCastException at the caller, not here.
 */
fun <T : EelFileInfo> parseProtoStatResult(
  targetPath: EelPath,
  protoResult: StatResult,
  symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
  osFamily: EelOsFamily,
): EelResult<T, EelFileSystemApi.StatError> {
  @Suppress("UNCHECKED_CAST")
  return when (protoResult.resultCase) {
    // A reply with no result set throws IllegalStateException instead of returning an error
    // result.
    null, StatResult.ResultCase.RESULT_NOT_SET -> error("Received empty response")
    StatResult.ResultCase.FILE_INFO -> EelFsResultImpl.Ok(
      protoResult.fileInfo.toIjentFileInfo(targetPath, symlinkPolicy, osFamily) as T
    )
    StatResult.ResultCase.ERROR -> {
      // When the reported path is empty the requested path is used; when it does not parse to a
      // path, parse returning null also falls back to the requested path.
      val errorPath = if (protoResult.error.path.path.isEmpty()) {
        targetPath
      }
      else {
        EelPath.parse(protoResult.error.path.path, targetPath.descriptor) ?: targetPath
      }
      val message = protoResult.error.error.message
      // Only three error kinds keep their own type; every other kind becomes Other with the errno
      // prefixed, so errno 5 with message "I/O" gives "errno 5: I/O".
      EelFsResultImpl.Error(when (protoResult.error.error.kind) {
                              FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> EelFsResultImpl.DoesNotExist(errorPath, message)
                              FsErrorKind.FS_ERROR_NOT_DIRECTORY -> EelFsResultImpl.NotDirectory(errorPath, message)
                              FsErrorKind.FS_ERROR_PERMISSION_DENIED -> EelFsResultImpl.PermissionDenied(errorPath, message)
                              else -> EelFsResultImpl.Other(errorPath, "errno ${protoResult.error.error.errno}: $message")
                            })
    }
  }
}

/**
 * Converts one protobuf file info message, with the requested path supplying the descriptor for
 * symlink targets and the OS family deciding which permissions case is accepted.
 */
fun FileInfo.toIjentFileInfo(
  path: EelPath, symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
                         osFamily: EelOsFamily
): EelFileInfo {
  // The file type is mapped first because both the POSIX and the Windows result classes take it; a
  // null or unrecognized type throws.
  val type: EelPosixFileInfo.Type = when (type) {
    null, FileType.UNRECOGNIZED -> error("Received empty file type")
    // Only directories carry case sensitivity; a null or unrecognized value becomes UNKNOWN
    // instead of failing.
    FileType.DIRECTORY -> EelPosixFileInfoImpl.Directory(when (caseSensitivity) {
                                                           null, CaseSensitivity.UNRECOGNIZED -> EelFileInfo.CaseSensitivity.UNKNOWN
                                                           CaseSensitivity.SENSITIVE -> EelFileInfo.CaseSensitivity.SENSITIVE
                                                           CaseSensitivity.INSENSITIVE -> EelFileInfo.CaseSensitivity.INSENSITIVE
                                                         })
    FileType.REGULAR -> EelPosixFileInfoImpl.Regular(size)
    // With either resolving policy the target text is tried as an absolute path; if parsing throws
    // EelPathException it is kept as a raw relative string. DO_NOT_RESOLVE ignores the target text
    // entirely.
    FileType.SYMLINK -> when (symlinkPolicy) {
      EelFileSystemApi.SymlinkPolicy.JUST_RESOLVE, EelFileSystemApi.SymlinkPolicy.RESOLVE_AND_FOLLOW ->
        try {
          EelPosixFileInfoImpl.SymlinkResolvedAbsolute(EelPath.parse(symlinkPath.path, path.descriptor))
        }
        catch (_: EelPathException) {
          EelPosixFileInfoImpl.SymlinkResolvedRelative(symlinkPath.path)
        }

      EelFileSystemApi.SymlinkPolicy.DO_NOT_RESOLVE ->
        EelPosixFileInfoImpl.SymlinkUnresolved
    }
    FileType.OTHER -> EelPosixFileInfoImpl.Other
  }

  // The permissions case picks the result class and must agree with osFamily; a mismatch or no
  // permissions at all throws IllegalStateException.
  return when (permissionsCase) {
    FileInfo.PermissionsCase.PERMISSIONS_POSIX ->
      if (osFamily == EelOsFamily.Posix) {
        // All three time stamps become epoch nanoseconds in UTC, and the device and inode numbers
        // travel with the info as the file's identity.
        EelPosixFileInfoImpl(
          type,
          permissionsPosix.let { EelPosixFileInfoImpl.Permissions(it.uid, it.gid, it.mask) },
          creationTime.toEpochNanos(),
          lastModifiedTime.toEpochNanos(),
          lastAccessTime.toEpochNanos(),
          EelFileTimes.UTC,
          posixIdentity.inodeDev,
          posixIdentity.inodeIno,
        )
      }
      else {
        error("Received POSIX permissions from a non-POSIX system")
      }

    FileInfo.PermissionsCase.PERMISSIONS_WINDOWS ->
      if (osFamily == EelOsFamily.Windows) {
        EelWindowsFileInfoImpl(
          type,
          permissionsWindows.let {
            val fileAttributes = it.fileAttributes
            // Each flag is tested with a bitwise and; infix and binds tighter than !=, so an
            // attribute word of 0x21 gives readOnly and archived true, hidden and system false.
            EelWindowsFileInfoImpl.Permissions(
              readOnly = fileAttributes and FILE_ATTRIBUTE_READONLY != 0,
              hidden = fileAttributes and FILE_ATTRIBUTE_HIDDEN != 0,
              archived = fileAttributes and FILE_ATTRIBUTE_ARCHIVE != 0,
              system = fileAttributes and FILE_ATTRIBUTE_SYSTEM != 0,
            )
          },
          creationTime = creationTime.toEpochNanos(),
          lastModifiedTime = lastModifiedTime.toEpochNanos(),
          lastAccessTime = lastAccessTime.toEpochNanos(),
          EelFileTimes.UTC,
          volumeSerialNumber = windowsIdentity.volumeSerialNumber,
          fileIndexHigh = windowsIdentity.fileIndexHigh,
          fileIndexLow = windowsIdentity.fileIndexLow,
        )
      }
      else {
        error("Received Windows permissions from a non-Windows system")
      }
    FileInfo.PermissionsCase.PERMISSIONS_NOT_SET -> error("Received no permissions")
  }
}

/**
 * Instant.ofEpochSecond adds the nanosecond part to the seconds, so seconds 1 and nanos 500000000
 * give 1.5 seconds after the epoch, shown in UTC.
 */
fun timeStampToDateTime(duration: TimeFromEpoch): ZonedDateTime =
  ZonedDateTime.ofInstant(
    Instant.ofEpochSecond(duration.seconds, duration.nanos.toLong()),
    EelFileTimes.UTC
  )

/**
 * Combines the seconds and nanoseconds of the message into one Long through
 * EelFileTimes.epochNanos; toIjentFileInfo uses it for creation, modification and access times.
 */
fun TimeFromEpoch.toEpochNanos(): Long {
  return EelFileTimes.epochNanos(this@toEpochNanos.seconds, this@toEpochNanos.nanos)
}
