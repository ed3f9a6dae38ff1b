// Stand-in for the IDE host's agent file system: a path of it, whose names are worked out as a local POSIX path's.
package com.intellij.platform.ijent.community.impl.nio

import java.net.URI
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.WatchEvent
import java.nio.file.WatchKey
import java.nio.file.WatchService

class IjentNioPath(private val fs: IjentNioFileSystem, val local: Path) : Path {
  private fun wrap(path: Path?): IjentNioPath? = path?.let { IjentNioPath(fs, it) }
  private fun unwrap(other: Path): Path = (other as? IjentNioPath)?.local ?: Path.of(other.toString())

  /** The path in the environment: this path without the file system's root prefix. */
  val eelPathString: String get() = "/" + fs.root.relativize(local).toString()

  override fun getFileSystem(): IjentNioFileSystem = fs
  override fun isAbsolute(): Boolean = local.isAbsolute
  override fun getRoot(): Path? = wrap(local.root)
  override fun getFileName(): Path? = wrap(local.fileName)
  override fun getParent(): Path? = wrap(local.parent)
  override fun getNameCount(): Int = local.nameCount
  override fun getName(index: Int): Path = wrap(local.getName(index))!!
  override fun subpath(beginIndex: Int, endIndex: Int): Path = wrap(local.subpath(beginIndex, endIndex))!!
  override fun startsWith(other: Path): Boolean = local.startsWith(unwrap(other))
  override fun endsWith(other: Path): Boolean = local.endsWith(unwrap(other))
  override fun normalize(): Path = wrap(local.normalize())!!
  override fun resolve(other: Path): Path = wrap(local.resolve(unwrap(other)))!!
  override fun relativize(other: Path): Path = wrap(local.relativize(unwrap(other)))!!
  override fun toUri(): URI = URI(fs.uri.scheme, fs.uri.authority, fs.uri.path + eelPathString, null, null)
  /**
   * Gives this path even when it is relative, unlike the Path contract, whose result is absolute.
   */
  override fun toAbsolutePath(): Path = this
  /**
   * Resolves no links and checks no file's existence, unlike the Path contract, which throws for a
   * missing file.
   */
  override fun toRealPath(vararg options: LinkOption): Path = this
  override fun register(watcher: WatchService, events: Array<out WatchEvent.Kind<*>>, vararg modifiers: WatchEvent.Modifier): WatchKey =
    throw UnsupportedOperationException("The agent's file system is not watched here")
  override fun compareTo(other: Path): Int = local.compareTo(unwrap(other))
  override fun equals(other: Any?): Boolean = other is IjentNioPath && other.fs == fs && other.local == local
  override fun hashCode(): Int = local.hashCode()
  override fun toString(): String = local.toString()
}
