// Stand-in for the IDE host's agent file system: a java.nio file system over an environment's file system calls.
package com.intellij.platform.ijent.community.impl.nio

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.ijent.community.impl.IjentFailSafeFileSystemApi
import java.net.URI
import java.nio.file.FileStore
import java.nio.file.FileSystem
import java.nio.file.Path
import java.nio.file.PathMatcher
import java.nio.file.WatchService
import java.nio.file.attribute.UserPrincipalLookupService

/** Its paths are the environment's, below [root]: `<root>/home/user` stands for `/home/user` there. */
class IjentNioFileSystem(
  private val provider: IjentNioFileSystemProvider,
  val uri: URI,
  val api: IjentFailSafeFileSystemApi,
  val root: Path = Path.of("/"),
) : FileSystem() {
  val descriptor: EelDescriptor get() = api.descriptor

  /** The same file system with its paths below [root]. */
  fun rootedAt(root: Path): IjentNioFileSystem = IjentNioFileSystem(provider, uri, api, root)

  override fun provider(): IjentNioFileSystemProvider = provider
  override fun close() {}
  override fun isOpen(): Boolean = true
  override fun isReadOnly(): Boolean = false
  override fun getSeparator(): String = "/"
  override fun getRootDirectories(): Iterable<Path> = listOf(IjentNioPath(this, root))
  override fun getFileStores(): Iterable<FileStore> = emptyList()
  override fun supportedFileAttributeViews(): Set<String> = setOf("basic")
  override fun getPath(first: String, vararg more: String): Path = IjentNioPath(this, Path.of(first, *more))
  override fun getPathMatcher(syntaxAndPattern: String): PathMatcher = throw UnsupportedOperationException()
  override fun getUserPrincipalLookupService(): UserPrincipalLookupService = throw UnsupportedOperationException()
  override fun newWatchService(): WatchService = throw UnsupportedOperationException()
}
