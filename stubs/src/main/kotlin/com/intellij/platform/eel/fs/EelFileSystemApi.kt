// Stand-in for the IDE host's environment API (eel): an environment's file system and the values its calls take.
package com.intellij.platform.eel.fs

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.EelUserPosixInfo
import com.intellij.platform.eel.EelUserWindowsInfo
import com.intellij.platform.eel.path.EelPath
import kotlinx.coroutines.flow.Flow
import java.nio.ByteBuffer

/** The file system calls; an environment that has no such file system (the local stand-in) refuses them. */
@Suppress("DEPRECATION")
interface EelFileSystemApi {
  class TimeSinceEpoch(val seconds: ULong, val nanoseconds: UInt)

  enum class SymlinkPolicy { DO_NOT_RESOLVE, JUST_RESOLVE, RESOLVE_AND_FOLLOW }

  enum class FileWriterCreationMode { ALLOW_CREATE, ONLY_CREATE, ONLY_OPEN_EXISTING }

  enum class ReplaceExistingDuringMove { DO_NOT_REPLACE, DO_NOT_REPLACE_DIRECTORIES, REPLACE_EVERYTHING }

  enum class WalkDirectoryTraversalOrder { DFS, BFS }

  enum class WalkDirectoryEntryOrder { RANDOM, ALPHABETICAL }

  enum class FileChangeType { CHANGED, CREATED, DELETED }

  /** What every file system error tells: where, and a message. */
  interface FsError {
    val where: EelPath
    val message: String
  }

  interface ListDirectoryError : FsError
  interface CanonicalizeError : FsError
  interface StatError : FsError
  interface SameFileError : FsError
  interface FileReaderError : FsError
  interface FileWriterError : FsError
  interface DeleteError : FsError
  interface CopyError : FsError
  interface MoveError : FsError
  interface ChangeAttributesError : FsError
  interface CreateTemporaryEntryError : FsError
  interface DiskInfoError : FsError
  interface CreateDirectoryError : FsError

  class OpenForReadingArgs(val path: EelPath)

  class ReadFileArgs(val path: EelPath)

  class ReadFileResult(val bytes: ByteBuffer)

  class WriteOptions(
    val path: EelPath,
    val append: Boolean = false,
    val truncateExisting: Boolean = true,
    val createParents: Boolean = false,
    val creationMode: FileWriterCreationMode = FileWriterCreationMode.ALLOW_CREATE,
  )

  class CopyOptions(
    val source: EelPath,
    val target: EelPath,
    val replaceExisting: Boolean = false,
    val copyRecursively: Boolean = false,
    val followLinks: Boolean = false,
  )

  class ChangeAttributesOptions(
    val permissions: EelFileInfo.Permissions? = null,
    val accessTime: TimeSinceEpoch? = null,
    val modificationTime: TimeSinceEpoch? = null,
  )

  class CreateTemporaryEntryOptions(
    val prefix: String = "tmp",
    val suffix: String = "",
    val deleteOnExit: Boolean = false,
    val parentDirectory: EelPath? = null,
  )

  class WalkDirectoryOptions(
    val path: EelPath,
    val traversalOrder: WalkDirectoryTraversalOrder = WalkDirectoryTraversalOrder.DFS,
    val entryOrder: WalkDirectoryEntryOrder = WalkDirectoryEntryOrder.RANDOM,
    val readMetadata: Boolean = false,
    val yieldRegularFiles: Boolean = true,
    val yieldSymlinks: Boolean = true,
    val yieldDirectories: Boolean = true,
    val yieldOtherFileTypes: Boolean = true,
    val fileContentsHash: Boolean = false,
    val maxDepth: Long = -1,
  )

  class DiskInfo(val totalSpace: ULong, val availableSpace: ULong)

  class WatchedPath(val path: EelPath, val recursive: Boolean)

  class WatchOptions(val paths: Set<WatchedPath>, val changeTypes: Set<FileChangeType>)

  class UnwatchOptions(val path: EelPath)

  class PathChange(val path: String, val type: FileChangeType)

  suspend fun listDirectory(path: EelPath): EelResult<Collection<String>, ListDirectoryError> = unsupported()

  @Deprecated("Use the method with the builder")
  suspend fun listDirectoryWithAttrs(path: EelPath, symlinkPolicy: SymlinkPolicy): EelResult<Collection<Pair<String, EelFileInfo>>, ListDirectoryError> =
    unsupported()

  suspend fun prefetchDirectories(roots: Collection<EelPath>): Flow<Pair<EelPath, EelFileInfo?>> = unsupported()

  suspend fun statMany(paths: Collection<EelPath>): Map<EelPath, PrefetchedStat> = unsupported()

  suspend fun search(options: EelSearchOptions): Flow<EelSearchEvent> = unsupported()

  suspend fun canonicalize(path: EelPath): EelResult<EelPath, CanonicalizeError> = unsupported()

  @Deprecated("Use the method with the builder")
  suspend fun stat(path: EelPath, symlinkPolicy: SymlinkPolicy): EelResult<EelFileInfo, StatError> = unsupported()

  suspend fun sameFile(source: EelPath, target: EelPath): EelResult<Boolean, SameFileError> = unsupported()

  suspend fun openForReading(args: OpenForReadingArgs): EelResult<EelOpenedFile.Reader, FileReaderError> = unsupported()

  suspend fun readFile(args: ReadFileArgs): EelResult<ReadFileResult, FileReaderError> = unsupported()

  suspend fun walkDirectory(options: WalkDirectoryOptions): Flow<WalkDirectoryEntryResult> = unsupported()

  suspend fun streamingWrite(chunks: Flow<ByteBuffer>, targetFileOpenOptions: WriteOptions): StreamingWriteResult = unsupported()

  suspend fun streamingRead(path: EelPath): Flow<StreamingReadResult> = unsupported()

  suspend fun openForWriting(options: WriteOptions): EelResult<EelOpenedFile.Writer, FileWriterError> = unsupported()

  suspend fun openForReadingAndWriting(options: WriteOptions): EelResult<EelOpenedFile.ReaderWriter, FileWriterError> = unsupported()

  suspend fun delete(path: EelPath, recursive: Boolean): EelResult<Unit, DeleteError> = unsupported()

  suspend fun copy(options: CopyOptions): EelResult<Unit, CopyError> = unsupported()

  @Deprecated("Use the method with the builder")
  suspend fun move(source: EelPath, target: EelPath, replaceExisting: ReplaceExistingDuringMove, followLinks: Boolean): EelResult<Unit, MoveError> =
    unsupported()

  @Deprecated("Use the method with the builder")
  suspend fun changeAttributes(path: EelPath, options: ChangeAttributesOptions): EelResult<Unit, ChangeAttributesError> = unsupported()

  suspend fun createTemporaryDirectory(options: CreateTemporaryEntryOptions): EelResult<EelPath, CreateTemporaryEntryError> = unsupported()

  suspend fun createTemporaryFile(options: CreateTemporaryEntryOptions): EelResult<EelPath, CreateTemporaryEntryError> = unsupported()

  suspend fun getDiskInfo(path: EelPath): EelResult<DiskInfo, DiskInfoError> = unsupported()

  suspend fun watchChanges(): Flow<PathChange> = unsupported()

  suspend fun addWatchRoots(watchOptions: WatchOptions): Boolean = unsupported()

  suspend fun unwatch(unwatchOptions: UnwatchOptions): Boolean = unsupported()

  suspend fun createSymbolicLink(
    target: EelFileSystemPosixApi.SymbolicLinkTarget,
    linkPath: EelPath,
  ): EelResult<Unit, EelFileSystemPosixApi.CreateSymbolicLinkError> = unsupported()
}

/**
 * Each call of EelFileSystemApi that an implementation does not override ends here and throws at
 * the moment of the call, whereas the host's interface declares these calls abstract, so each
 * environment there has to implement them.
 */
private fun unsupported(): Nothing = throw UnsupportedOperationException("This environment's file system does not serve this call")

interface EelFileSystemPosixApi : EelFileSystemApi {
  val user: EelUserPosixInfo

  sealed interface SymbolicLinkTarget {
    class Absolute(val path: EelPath) : SymbolicLinkTarget
    class Relative(val reference: List<String>) : SymbolicLinkTarget
  }

  interface CreateSymbolicLinkError : EelFileSystemApi.FsError

  /** An attribute of a directory to create; the agent's protocol carries none. */
  interface CreateDirAttributePosix

  suspend fun createDirectory(path: EelPath, attributes: List<CreateDirAttributePosix>): EelResult<Unit, EelFileSystemApi.CreateDirectoryError>
}

interface EelFileSystemWindowsApi : EelFileSystemApi {
  val user: EelUserWindowsInfo

  val descriptor: EelDescriptor

  suspend fun getRootDirectories(): Collection<EelPath>

  suspend fun createDirectory(path: EelPath): EelResult<Unit, EelFileSystemApi.CreateDirectoryError>
}
