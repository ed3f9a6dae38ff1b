/*
 * Resolves sanitized path strings to file systems, one per Docker path root, and caches them.
 * compute detects and parses the Docker path format, then registers a record for the root in an
 * atomically replaced list. It builds each record's file system at most once, using double-checked
 * locking on the record. computeImpl registers an ijent file system under the container's URI and
 * wraps the ijent provider in ephemeral-root-aware and mounts-aware providers. getCustomRoots and
 * getCustomFileStores read the registered records.
 */
package com.intellij.docker.ijent.mrfs

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.ijent.DockerEelPathFormat
import com.intellij.docker.ijent.toEelDescriptor
import com.intellij.docker.ijent.DockerMountsAwareFileSystemProvider
import com.intellij.platform.eel.nioFs.impl.MultiRoutingFileSystemBackend
import com.intellij.platform.ijent.community.impl.ijentFailSafeFileSystemApi
import com.intellij.platform.ijent.community.impl.nio.IjentNioFileSystemProvider
import com.intellij.platform.ijent.community.impl.nio.fs.IjentEphemeralRootAwareFileSystemProvider
import java.nio.file.FileStore
import java.nio.file.FileSystem
import java.nio.file.FileSystemAlreadyExistsException
import java.nio.file.spi.FileSystemProvider
import java.util.concurrent.atomic.AtomicReference

/**
 * Routes Docker paths to ijent-backed file systems, one per container root.
 */
class EelDockerMrfsBackend : MultiRoutingFileSystemBackend {
  /**
   * @property fsRoot is the string root of a parsed Docker path.
   */
  class FileSystemRecord(val fsRoot: String, @Volatile var fs: FileSystem?)

  /**
   * Copy-on-write list: each change replaces the whole list, so readers iterate a stable snapshot,
   * and this code only ever adds records.
   */
  val fileSystemRecords = AtomicReference<List<FileSystemRecord>>(emptyList())

  override fun compute(localFS: FileSystem, sanitizedPath: String): FileSystem? {
    val format = DockerEelPathFormat.detect(sanitizedPath) ?: return null
    val formatPath = format.parse(sanitizedPath) ?: return null
    val fsRoot = formatPath.stringRoot

    /**
     * The update lambda may rerun under contention; it adds a record only when none matches the
     * root, so exactly one record per root exists and single below finds it.
     */
    val records =
      fileSystemRecords.updateAndGet { records ->
        if (records.any { it.fsRoot == fsRoot }) records
        else records + FileSystemRecord(fsRoot, null)
      }
    val record = records.single { it.fsRoot == fsRoot }

    /**
     * The volatile read skips the lock once fs is set; the recheck inside the lock stops two
     * threads from both building. If computeImpl throws, fs stays null and a later call retries.
     */
    if (record.fs == null) {
      synchronized(record) {
        if (record.fs == null) {
          computeImpl(localFS, formatPath, record)
        }
      }
    }
    return record.fs
  }

  private fun computeImpl(localFS: FileSystem, formatPath: DockerEelPathFormat.PathRepresentation, record: FileSystemRecord) {
    val localPath = localFS.getPath(formatPath.stringRoot)

    val scope = DockerMainCoroutineScopeHolder.getInstance().scope

    // Internal URI of the container's ijent file system.
    val ijentUri = getDockerNioFsUri(formatPath.containerIdentifier)

    val ijentDefaultProvider = IjentNioFileSystemProvider.getInstance()
    val descriptor = formatPath.toEelDescriptor()

    // If a file system for ijentUri is already registered with the ijent provider, the exception
    // is swallowed and that registered one is used through getFileSystem below.
    try {
      val ijentFs = ijentFailSafeFileSystemApi(scope, descriptor, null)
      val map = IjentNioFileSystemProvider.newFileSystemMap(ijentFs)
      ijentDefaultProvider.newFileSystem(ijentUri, map)
    }
    catch (_: FileSystemAlreadyExistsException) {
    }

    // The local path of the root is given as localRoot, and isWin is false, so paths are handled
    // in non-Windows form.
    val ijentFsProvider: FileSystemProvider = IjentEphemeralRootAwareFileSystemProvider(
      /* localRoot = */ localPath,
      /* remoteProvider = */ ijentDefaultProvider,
      /* localProvider = */ localFS.provider(),
      /* isWin = */ false,
      /* descriptor = */ descriptor,
    ).let { ijentEphemeralRootAwareFsProvider ->
      DockerMountsAwareFileSystemProvider(ijentEphemeralRootAwareFsProvider)
    }
    // The record is assigned only after the whole chain is built, so other threads never see a
    // half-built file system.
    record.fs = ijentFsProvider.getFileSystem(ijentUri)
  }

  override fun getCustomRoots(): Collection<String> = fileSystemRecords.get().map { it.fsRoot }

  /**
   * Calls compute for each record, which builds any file system not yet created; records whose
   * compute returns null add no stores.
   */
  override fun getCustomFileStores(localFS: FileSystem): Collection<FileStore> =
    fileSystemRecords.get().flatMap { record ->
      compute(localFS, record.fsRoot)?.fileStores ?: emptyList()
    }

  companion object {
    const val MOUNTS_AWARE_FS_ENABLED_PROPERTY = "eel.docker.mounts.aware.fs.enabled"
  }
}
