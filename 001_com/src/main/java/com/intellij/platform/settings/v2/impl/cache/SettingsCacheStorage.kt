package com.intellij.platform.settings.v2.impl.cache

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import java.io.IOException
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.FileTime

/**
 * Filesystem helpers for the global app-scope and per-project cache files, plus the
 * invalidation marker used to discard a cache.
 *
 * IO is blocking; callers run it on `Dispatchers.IO`.
 */
internal object SettingsCacheStorage {
  private const val DIR = "settings-v2"
  private const val MARKER = ".invalidate"

  fun appCacheFile(): Path = PathManager.getSystemDir().resolve(DIR).resolve("app-cache.bin")

  fun projectCacheFile(project: Project): Path = ProjectUtil.getProjectDataPath(project, DIR).resolve("cache.bin")

  private fun markerFile(): Path = PathManager.getSystemDir().resolve(DIR).resolve(MARKER)

  /**
   * Returns the cache bytes, or `null` if no cache exists or it is stale (older than the
   * invalidation marker). A stale cache is deleted.
   */
  fun read(cacheFile: Path): ByteArray? {
    val cacheTime = lastModifiedTimeOrNull(cacheFile) ?: return null
    val markerTime = lastModifiedTimeOrNull(markerFile())
    // Only a marker strictly newer than the cache makes it stale; equal timestamps keep the cache.
    // With no marker, nothing was ever invalidated.
    if (markerTime != null && markerTime > cacheTime) {
      Files.deleteIfExists(cacheFile)
      return null
    }
    return try {
      Files.readAllBytes(cacheFile)
    }
    catch (_: NoSuchFileException) {
      // The cache was deleted between the existence check and the read; treat as miss.
      null
    }
  }

  /**
   * Only a missing file maps to null; other IO errors propagate to the caller.
   */
  @Throws(IOException::class)
  private fun lastModifiedTimeOrNull(path: Path): FileTime? = try {
    Files.getLastModifiedTime(path)
  }
  catch (_: NoSuchFileException) {
    null
  }

  /** Atomically writes [bytes] to [cacheFile] (write to a sibling temp file, then move it over). */
  fun write(cacheFile: Path, bytes: ByteArray) {
    Files.createDirectories(cacheFile.parent)
    // The temp file sits beside the target so the move stays on one filesystem and can be an
    // atomic rename.
    val tmp = Files.createTempFile(cacheFile.parent, "cache", ".tmp")
    try {
      Files.write(tmp, bytes)
      try {
        Files.move(tmp, cacheFile, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
      }
      catch (_: AtomicMoveNotSupportedException) {
        // Where atomic rename is unsupported, a plain replacing move is used instead.
        Files.move(tmp, cacheFile, StandardCopyOption.REPLACE_EXISTING)
      }
    }
    finally {
      // After a successful move the temp file is gone and this does nothing; on failure it removes
      // the leftover.
      Files.deleteIfExists(tmp)
    }
  }

  /**
   * Drops every cached snapshot. Snapshots written before the marker are treated as stale on
   * their next read. Failures are propagated to the caller's own error handling.
   */
  @Throws(IOException::class)
  fun invalidateAll() {
    val marker = markerFile()
    Files.createDirectories(marker.parent)
    // Stamping the marker's mtime is sufficient: `read` treats any snapshot older than the marker
    // as stale, so no per-file scan/delete is needed.
    Files.write(marker, ByteArray(0))
  }
}
