// Stand-in for the IDE host's environment API (eel): what a file system tells of a file: its type, permissions and times.
package com.intellij.platform.eel.fs

import com.intellij.platform.eel.path.EelPath
import java.time.ZoneId
import java.time.ZoneOffset

/**
 * EelFileInfo is the common view of a stat, refined by POSIX and Windows interfaces whose
 * data-class implementations also carry the other times and the file's identity; epochNanos folds
 * seconds and nanoseconds into one Long, so (2, 5) gives 2_000_000_005.
 */
interface EelFileInfo {
  val type: Type
  val permissions: Permissions
  /** Nanoseconds since the epoch. */
  val lastModifiedTime: Long

  enum class CaseSensitivity { SENSITIVE, INSENSITIVE, UNKNOWN }

  interface Type

  interface Permissions
}

interface EelPosixFileInfo : EelFileInfo {
  override val type: Type
  override val permissions: Permissions

  interface Type : EelFileInfo.Type

  interface Permissions : EelFileInfo.Permissions {
    val owner: Int
    val group: Int
    val mask: Int
  }
}

interface EelWindowsFileInfo : EelFileInfo {
  override val permissions: Permissions

  interface Permissions : EelFileInfo.Permissions {
    val isReadOnly: Boolean
    val isHidden: Boolean
    val isArchive: Boolean
    val isSystem: Boolean
  }
}

object EelFileTimes {
  val UTC: ZoneId = ZoneOffset.UTC

  fun epochNanos(seconds: Long, nanos: Int): Long = seconds * 1_000_000_000L + nanos
}

data class EelPosixFileInfoImpl(
  override val type: EelPosixFileInfo.Type,
  override val permissions: EelPosixFileInfo.Permissions,
  val creationTime: Long,
  override val lastModifiedTime: Long,
  val lastAccessTime: Long,
  val zone: ZoneId,
  val inodeDev: Long,
  val inodeIno: Long,
) : EelPosixFileInfo {
  data class Directory(val sensitivity: EelFileInfo.CaseSensitivity) : EelPosixFileInfo.Type
  data class Regular(val size: Long) : EelPosixFileInfo.Type
  object Other : EelPosixFileInfo.Type
  object SymlinkUnresolved : EelPosixFileInfo.Type
  data class SymlinkResolvedAbsolute(val result: EelPath) : EelPosixFileInfo.Type
  data class SymlinkResolvedRelative(val result: String) : EelPosixFileInfo.Type

  data class Permissions(override val owner: Int, override val group: Int, override val mask: Int) : EelPosixFileInfo.Permissions
}

data class EelWindowsFileInfoImpl(
  override val type: EelFileInfo.Type,
  override val permissions: EelWindowsFileInfo.Permissions,
  val creationTime: Long,
  override val lastModifiedTime: Long,
  val lastAccessTime: Long,
  val zone: ZoneId,
  val volumeSerialNumber: Int,
  val fileIndexHigh: Int,
  val fileIndexLow: Int,
) : EelWindowsFileInfo {
  data class Permissions(val readOnly: Boolean, val hidden: Boolean, val archived: Boolean, val system: Boolean) : EelWindowsFileInfo.Permissions {
    override val isReadOnly: Boolean get() = readOnly
    override val isHidden: Boolean get() = hidden
    override val isArchive: Boolean get() = archived
    override val isSystem: Boolean get() = system
  }
}
