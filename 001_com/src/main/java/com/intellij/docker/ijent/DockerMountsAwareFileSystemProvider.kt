/*
 * Registers under the "ijent" scheme but performs no file operation itself. File systems come from
 * the wrapped ephemeral-root-aware provider. Every path operation goes to the provider of the
 * path's own file system, so a path from a mount's file system is served by that file system's
 * provider and not by the delegate. The delegate is consulted only when a URI has to be turned
 * into a file system or a path.
 */
package com.intellij.docker.ijent

import com.intellij.platform.ijent.community.impl.nio.fs.IjentEphemeralRootAwareFileSystemProvider
import java.net.URI
import java.nio.channels.SeekableByteChannel
import java.nio.file.AccessMode
import java.nio.file.CopyOption
import java.nio.file.DirectoryStream
import java.nio.file.FileStore
import java.nio.file.FileSystem
import java.nio.file.LinkOption
import java.nio.file.OpenOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileAttribute
import java.nio.file.attribute.FileAttributeView
import java.nio.file.spi.FileSystemProvider

/**
 * A container's file system as the agent serves it below the container's root path; each call on a path goes to the provider
 * of the path's own file system.
 */
class DockerMountsAwareFileSystemProvider(private val delegate: IjentEphemeralRootAwareFileSystemProvider) : FileSystemProvider() {
  override fun getScheme(): String = "ijent"
  /**
   * Nothing new is created and env is ignored: the delegate's file system for the URI is returned,
   * just as getFileSystem returns it.
   */
  override fun newFileSystem(uri: URI, env: Map<String, *>): FileSystem = getFileSystem(uri)
  override fun getFileSystem(uri: URI): FileSystem = delegate.getFileSystem(uri)
  /**
   * Only the URI's path component builds the path, so any query or fragment in the URI does not
   * reach it.
   */
  override fun getPath(uri: URI): Path = getFileSystem(uri).getPath(uri.path)
  /**
   * Dispatching through path.fileSystem.provider() lets each mount answer for the paths it owns,
   * while this provider only fixes the scheme.
   */
  override fun newByteChannel(path: Path, options: Set<OpenOption>, vararg attrs: FileAttribute<*>): SeekableByteChannel =
    path.fileSystem.provider().newByteChannel(path, options, *attrs)
  override fun newDirectoryStream(dir: Path, filter: DirectoryStream.Filter<in Path>): DirectoryStream<Path> =
    dir.fileSystem.provider().newDirectoryStream(dir, filter)
  override fun createDirectory(dir: Path, vararg attrs: FileAttribute<*>) = dir.fileSystem.provider().createDirectory(dir, *attrs)
  override fun delete(path: Path) = path.fileSystem.provider().delete(path)
  /**
   * Copy and move are routed by the source path's provider alone, and that provider receives the
   * target path as given.
   */
  override fun copy(source: Path, target: Path, vararg options: CopyOption) = source.fileSystem.provider().copy(source, target, *options)
  override fun move(source: Path, target: Path, vararg options: CopyOption) = source.fileSystem.provider().move(source, target, *options)
  /**
   * The first path's provider decides, whatever file system the second path belongs to.
   */
  override fun isSameFile(path: Path, path2: Path): Boolean = path.fileSystem.provider().isSameFile(path, path2)
  override fun isHidden(path: Path): Boolean = path.fileSystem.provider().isHidden(path)
  override fun getFileStore(path: Path): FileStore = path.fileSystem.provider().getFileStore(path)
  override fun checkAccess(path: Path, vararg modes: AccessMode) = path.fileSystem.provider().checkAccess(path, *modes)
  override fun <V : FileAttributeView?> getFileAttributeView(path: Path, type: Class<V>, vararg options: LinkOption): V? =
    path.fileSystem.provider().getFileAttributeView(path, type, *options)
  override fun <A : BasicFileAttributes> readAttributes(path: Path, type: Class<A>, vararg options: LinkOption): A =
    path.fileSystem.provider().readAttributes(path, type, *options)
  override fun readAttributes(path: Path, attributes: String, vararg options: LinkOption): Map<String, Any> =
    path.fileSystem.provider().readAttributes(path, attributes, *options)
  override fun setAttribute(path: Path, attribute: String, value: Any?, vararg options: LinkOption) =
    path.fileSystem.provider().setAttribute(path, attribute, value, *options)
}
