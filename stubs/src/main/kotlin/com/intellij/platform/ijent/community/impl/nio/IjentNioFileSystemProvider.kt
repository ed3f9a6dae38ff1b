// Stand-in for the IDE host's agent file system provider: java.nio calls made as the environment's file system calls.
package com.intellij.platform.ijent.community.impl.nio

import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.fs.EelFileSystemWindowsApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.fs.EelPosixFileInfoImpl
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.community.impl.IjentFailSafeFileSystemApi
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.net.URI
import java.nio.ByteBuffer
import java.nio.channels.SeekableByteChannel
import java.nio.file.AccessDeniedException
import java.nio.file.AccessMode
import java.nio.file.CopyOption
import java.nio.file.DirectoryNotEmptyException
import java.nio.file.DirectoryStream
import java.nio.file.FileAlreadyExistsException
import java.nio.file.FileStore
import java.nio.file.FileSystemAlreadyExistsException
import java.nio.file.FileSystemException
import java.nio.file.FileSystemNotFoundException
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.NotDirectoryException
import java.nio.file.OpenOption
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileAttribute
import java.nio.file.attribute.FileAttributeView
import java.nio.file.attribute.FileTime
import java.nio.file.spi.FileSystemProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class IjentNioFileSystemProvider private constructor() : FileSystemProvider() {
  private val fileSystems = ConcurrentHashMap<URI, IjentNioFileSystem>()

  override fun getScheme(): String = "ijent"

  override fun newFileSystem(uri: URI, env: Map<String, *>): IjentNioFileSystem {
    val fs = IjentNioFileSystem(this, uri, env[API] as IjentFailSafeFileSystemApi)
    if (fileSystems.putIfAbsent(uri, fs) != null) throw FileSystemAlreadyExistsException(uri.toString())
    return fs
  }

  override fun getFileSystem(uri: URI): IjentNioFileSystem = fileSystems[uri] ?: throw FileSystemNotFoundException(uri.toString())

  override fun getPath(uri: URI): Path = getFileSystem(URI(uri.scheme, uri.authority, uri.path.substringBeforeLast('/'), null, null)).getPath(uri.path)

  private fun <T> call(path: Path, body: suspend (EelFileSystemApi, EelPath) -> T): T {
    val nioPath = path as IjentNioPath
    val fs = nioPath.fileSystem
    return runBlocking { body(fs.api.api(), EelPath(nioPath.eelPathString, fs.descriptor)) }
  }

  override fun newByteChannel(path: Path, options: Set<OpenOption>, vararg attrs: FileAttribute<*>): SeekableByteChannel = call(path) { api, eelPath ->
    if (StandardOpenOption.WRITE in options || StandardOpenOption.APPEND in options) {
      val mode = when {
        StandardOpenOption.CREATE_NEW in options -> EelFileSystemApi.FileWriterCreationMode.ONLY_CREATE
        StandardOpenOption.CREATE in options -> EelFileSystemApi.FileWriterCreationMode.ALLOW_CREATE
        else -> EelFileSystemApi.FileWriterCreationMode.ONLY_OPEN_EXISTING
      }
      OpenedFileChannel(api.openForWriting(EelFileSystemApi.WriteOptions(eelPath, StandardOpenOption.APPEND in options,
                                                                           StandardOpenOption.TRUNCATE_EXISTING in options, false, mode)).orThrow(path))
    }
    else OpenedFileChannel(api.openForReading(EelFileSystemApi.OpenForReadingArgs(eelPath)).orThrow(path))
  }

  override fun newDirectoryStream(dir: Path, filter: DirectoryStream.Filter<in Path>): DirectoryStream<Path> {
    val children = call(dir) { api, eelPath -> api.listDirectory(eelPath).orThrow(dir) }.map { dir.resolve(it) }.filter { filter.accept(it) }
    return object : DirectoryStream<Path> {
      override fun iterator(): MutableIterator<Path> = children.toMutableList().iterator()
      override fun close() {}
    }
  }

  override fun createDirectory(dir: Path, vararg attrs: FileAttribute<*>) = call(dir) { api, eelPath ->
    when (api) {
      is EelFileSystemPosixApi -> api.createDirectory(eelPath, emptyList())
      is EelFileSystemWindowsApi -> api.createDirectory(eelPath)
      else -> throw UnsupportedOperationException()
    }.orThrow(dir)
  }

  override fun delete(path: Path) = call(path) { api, eelPath -> api.delete(eelPath, false).orThrow(path) }

  /**
   * Files.copy and Files.move within this file system throw here; only when source and target
   * belong to different providers do Files copy through streams.
   */
  override fun copy(source: Path, target: Path, vararg options: CopyOption) = throw UnsupportedOperationException("copied through streams")

  override fun move(source: Path, target: Path, vararg options: CopyOption) = throw UnsupportedOperationException()

  /**
   * Compares the paths alone and never asks the file system, so two links to one file count as
   * different files, unlike the default provider, which compares the files themselves.
   */
  override fun isSameFile(path: Path, path2: Path): Boolean = path == path2

  override fun isHidden(path: Path): Boolean = path.fileName?.toString()?.startsWith(".") == true

  override fun getFileStore(path: Path): FileStore = throw UnsupportedOperationException()

  /**
   * In this stub checkAccess only reads the attributes, so it checks that the file exists and
   * ignores the modes asked for, whereas java.nio's checkAccess also checks read, write or execute
   * access for each mode given.
   */
  override fun checkAccess(path: Path, vararg modes: AccessMode) {
    readAttributes(path, BasicFileAttributes::class.java)
  }

  /**
   * Gives null for every view type, even for the basic view that the file system lists as
   * supported.
   */
  override fun <V : FileAttributeView?> getFileAttributeView(path: Path, type: Class<V>, vararg options: LinkOption): V? = null

  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  override fun <A : BasicFileAttributes> readAttributes(path: Path, type: Class<A>, vararg options: LinkOption): A {
    val policy = if (LinkOption.NOFOLLOW_LINKS in options) EelFileSystemApi.SymlinkPolicy.DO_NOT_RESOLVE else EelFileSystemApi.SymlinkPolicy.RESOLVE_AND_FOLLOW
    return Attributes(call(path) { api, eelPath -> api.stat(eelPath, policy).orThrow(path) }) as A
  }

  /**
   * Ignores the attribute names asked for and always returns these four basic ones, where java.nio
   * returns only the attributes named.
   */
  override fun readAttributes(path: Path, attributes: String, vararg options: LinkOption): Map<String, Any> =
    readAttributes(path, BasicFileAttributes::class.java, *options).let {
      mapOf("size" to it.size(), "isDirectory" to it.isDirectory, "isRegularFile" to it.isRegularFile, "lastModifiedTime" to it.lastModifiedTime())
    }

  override fun setAttribute(path: Path, attribute: String, value: Any?, vararg options: LinkOption) = throw UnsupportedOperationException()

  private class Attributes(private val info: EelFileInfo) : BasicFileAttributes {
    private val type get() = info.type
    override fun lastModifiedTime(): FileTime = FileTime.from(info.lastModifiedTime, TimeUnit.NANOSECONDS)
    // In this stub, access and creation times are both the modification time.
    override fun lastAccessTime(): FileTime = lastModifiedTime()
    override fun creationTime(): FileTime = lastModifiedTime()
    override fun isRegularFile(): Boolean = type is EelPosixFileInfoImpl.Regular
    override fun isDirectory(): Boolean = type is EelPosixFileInfoImpl.Directory
    override fun isSymbolicLink(): Boolean = type is EelPosixFileInfoImpl.SymlinkUnresolved || type is EelPosixFileInfoImpl.SymlinkResolvedAbsolute ||
                                             type is EelPosixFileInfoImpl.SymlinkResolvedRelative
    override fun isOther(): Boolean = !isRegularFile && !isDirectory && !isSymbolicLink
    override fun size(): Long = (type as? EelPosixFileInfoImpl.Regular)?.size ?: 0
    override fun fileKey(): Any? = null
  }

  /** A file opened in the environment, read or written at its position. */
  private class OpenedFileChannel(private val file: EelOpenedFile) : SeekableByteChannel {
    private var open = true

    override fun read(dst: ByteBuffer): Int = runBlocking {
      val before = dst.position()
      when ((file as EelOpenedFile.Reader).read(dst).orThrow(null)) {
        ReadResult.EOF -> -1
        ReadResult.NOT_EOF -> dst.position() - before
      }
    }

    override fun write(src: ByteBuffer): Int = runBlocking {
      var written = 0
      while (src.hasRemaining()) written += (file as EelOpenedFile.Writer).write(src).orThrow(null)
      written
    }

    override fun position(): Long = runBlocking { file.tell().orThrow(null) }
    override fun position(newPosition: Long): SeekableByteChannel = apply { runBlocking { file.seek(newPosition, EelOpenedFile.SeekWhence.START).orThrow(null) } }
    override fun size(): Long = runBlocking { (file.stat().orThrow(null).type as? EelPosixFileInfoImpl.Regular)?.size ?: 0 }
    override fun truncate(size: Long): SeekableByteChannel = apply { runBlocking { (file as EelOpenedFile.Writer).truncate(size).orThrow(null) } }
    override fun isOpen(): Boolean = open
    override fun close() {
      if (open) runBlocking { file.close() }
      open = false
    }
  }

  companion object {
    private const val API = "ijentFs"
    private val instance = IjentNioFileSystemProvider()

    fun getInstance(): IjentNioFileSystemProvider = instance

    fun newFileSystemMap(fs: IjentFailSafeFileSystemApi): Map<String, *> = mapOf(API to fs)
  }
}

/** The value, or the java.nio exception that stands for the file system's error. */
private fun <T> EelResult<T, *>.orThrow(path: Path?): T = when (this) {
  is EelResult.Ok -> value
  is EelResult.Error -> {
    val file = path?.toString()
    val message = (error as? EelFileSystemApi.FsError)?.message
    throw when (error) {
      is EelFsResultImpl.DoesNotExist -> NoSuchFileException(file, null, message)
      is EelFsResultImpl.AlreadyExists -> FileAlreadyExistsException(file, null, message)
      is EelFsResultImpl.PermissionDenied -> AccessDeniedException(file, null, message)
      is EelFsResultImpl.NotDirectory -> NotDirectoryException(file)
      is EelFsResultImpl.DirNotEmpty -> DirectoryNotEmptyException(file)
      else -> FileSystemException(file, null, message ?: error.toString())
    } as IOException
  }
}
