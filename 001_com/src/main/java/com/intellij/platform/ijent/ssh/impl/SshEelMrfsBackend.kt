/*
 * Routes path strings that carry an SSH marker to per-target file systems backed by IJent, and
 * reports the extra roots and file stores those targets add. `compute` parses the descriptor from
 * the path, records any Windows UNC root it sees, and creates one file system per descriptor on
 * first use. Creating it registers an IJent file system under the URI from `getSshNioFsUri`, which
 * `getCustomFileStores` later looks up by that same URI. `getCustomRoots` joins the roots of every
 * known descriptor with the UNC roots that `compute` has recorded.
 */
package com.intellij.platform.ijent.ssh.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.nioFs.impl.MultiRoutingFileSystemBackend
import com.intellij.platform.eel.provider.utils.WindowsPathUtils
import com.intellij.platform.ijent.community.impl.ijentFailSafeFileSystemApi
import com.intellij.platform.ijent.community.impl.nio.IjentNioFileSystem
import com.intellij.platform.ijent.community.impl.nio.IjentNioFileSystemProvider
import com.intellij.platform.ijent.community.impl.nio.fs.IjentEphemeralRootAwareFileSystemProvider
import com.intellij.platform.ijent.ssh.IjentSshManager
import com.intellij.platform.ijent.ssh.SshEelDescriptor
import com.intellij.util.containers.Java11Shim
import kotlinx.coroutines.CoroutineScope
import java.net.URI
import java.nio.file.FileStore
import java.nio.file.FileSystem
import java.nio.file.FileSystemAlreadyExistsException
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlin.coroutines.CoroutineContext

internal class SshEelMrfsBackend : MultiRoutingFileSystemBackend {
  @Service
  private class ScopeHolder(val coroutineScope: CoroutineScope)

  /**
   * Weak map from descriptor to its routed file system; `computeIfAbsent` below makes concurrent
   * calls for one descriptor get one instance.
   */
  private val providersCache: ConcurrentMap<SshEelDescriptor, FileSystem> = Java11Shim.INSTANCE.createConcurrentWeakMap()

  /**
   * UNC roots seen in Windows-target paths, per descriptor; the set only grows, and
   * `getCustomRoots` reads it.
   */
  private val seenUncRoots = Java11Shim.INSTANCE.createConcurrentWeakMap<SshEelDescriptor, MutableSet<String>>()

  /**
   * Returns null when the path does not parse as an SSH path; otherwise returns the cached or
   * newly built file system for its descriptor.
   */
  override fun compute(localFS: FileSystem, sanitizedPath: String): FileSystem? {
    val descriptor = SshEelMrfsUtils.extractDescriptorFromPath(sanitizedPath) ?: return null

    if ('/' in (descriptor.uhp.user ?: "") || '/' in descriptor.uhp.host ||
        '\\' in (descriptor.uhp.user ?: "") || '\\' in descriptor.uhp.host) {
      TODO(descriptor.uhp.toString())
    }

    when (descriptor.osFamily) {
      EelOsFamily.Windows -> {
        val root = SshEelMrfsUtils.getRootPath(descriptor)
        val uncRoot = WindowsPathUtils.extractUncRoot(root, sanitizedPath)
        if (uncRoot != null) {
          // `newKeySet` gives a concurrent set, so parallel `compute` calls for one descriptor can
          // add roots.
          seenUncRoots.computeIfAbsent(descriptor) { ConcurrentHashMap.newKeySet() }.add(uncRoot)
        }
      }
      EelOsFamily.Posix -> {}
    }

    return providersCache.computeIfAbsent(descriptor) { _ ->
      val ijentUri = getSshNioFsUri(descriptor)

      // The scope is resolved only when it is actually used.
      val lazyScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
          get() = service<ScopeHolder>().coroutineScope.coroutineContext
      }

      val ijentFs = ijentFailSafeFileSystemApi(lazyScope, descriptor, { IjentSshManager.isInitialized(descriptor) })
      val ijentFsProvider = IjentNioFileSystemProvider.getInstance()
      // Registers the IJent file system under `ijentUri`; if another call already registered it,
      // the existing one is reused by `getFileSystem` below.
      try {
        ijentFsProvider.newFileSystem(ijentUri, IjentNioFileSystemProvider.newFileSystemMap(ijentFs))
      }
      catch (_: FileSystemAlreadyExistsException) {
        // The file system may have been created already.
      }

      // Wraps the IJent provider with the local provider, anchored at this descriptor's root path,
      // and returns its file system for the same URI.
      IjentEphemeralRootAwareFileSystemProvider(
        Path.of(SshEelMrfsUtils.getRootPath(descriptor)),
        ijentFsProvider,
        localFS.provider(),
        false,
        descriptor,
      ).getFileSystem(ijentUri)
    }
  }

  /**
   * Posix targets add their single root; Windows targets add per-drive roots plus the UNC roots
   * seen so far, so the result can grow over time.
   */
  override fun getCustomRoots(): Collection<String> {
    return IjentSshManager.knownDescriptors
      .flatMap { descriptor ->
        val root = SshEelMrfsUtils.getRootPath(descriptor)
        when (descriptor.osFamily) {
          EelOsFamily.Posix -> listOf(root)
          EelOsFamily.Windows -> WindowsPathUtils.expandPerDriveRoots(root) + (seenUncRoots[descriptor] ?: emptySet())
        }
      }
  }

  override fun getCustomFileStores(localFS: FileSystem): Collection<FileStore> {
    return IjentSshManager.knownDescriptors
      .flatMapTo(HashSet()) { descriptor ->
        val fs: IjentNioFileSystem = IjentNioFileSystemProvider.getInstance()
          .getFileSystem(getSshNioFsUri(descriptor))
        val provider = fs.provider()
        fs.rootDirectories.map { rootDir -> provider.getFileStore(rootDir) }
      }
  }

  companion object
}

internal fun getSshNioFsUri(descriptor: SshEelDescriptor): URI = URI("ijent", "ssh", "/${when (descriptor.osFamily) {
  EelOsFamily.Posix -> "posix"
  EelOsFamily.Windows -> "windows"
}}/${descriptor.uhp}", null, null)
