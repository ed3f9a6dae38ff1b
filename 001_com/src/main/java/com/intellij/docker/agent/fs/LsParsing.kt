package com.intellij.docker.agent.fs

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import org.jetbrains.annotations.ApiStatus

/** One line of `ls -ln --full-time`: a name with what the file system needs of it; [target] for a symbolic link. */
@ApiStatus.Internal
data class LsEntry(
  val name: String,
  val isDirectory: Boolean,
  val isSymlink: Boolean,
  val length: Long,
  val lastModified: Long,
  val target: String?,
)

// type and mode, links, owner, group, size (or a device's "major, minor"), date, time, its fraction, zone, name
private val LS_LINE = Regex("""^([-dlcbps])\S{9}\S?\s+\d+\s+\S+\s+\S+\s+(\d+|\d+,\s*\d+)\s+(\d{4}-\d\d-\d\d) (\d\d:\d\d:\d\d)(?:\.(\d+))? ([+-]\d{4}) (.+)$""")
private val ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z")

/**
 * The entry of one line of `ls -ln --full-time` as GNU and BusyBox `ls` print it, e.g.
 * `lrwxrwxrwx 1 0 0 7 2024-01-02 03:04:05.123456789 +0000 bin -> usr/bin`; null for any other line (such as `total 8`).
 */
@ApiStatus.Internal
fun parseLsEntry(line: String): LsEntry? {
  val match = LS_LINE.matchEntire(line.trimEnd('\r')) ?: return null
  val (type, size, date, time, fraction, zone, rest) = match.destructured
  val isSymlink = type == "l"
  val name = if (isSymlink) rest.substringBefore(" -> ") else rest
  return LsEntry(name = name,
                 isDirectory = type == "d",
                 isSymlink = isSymlink,
                 length = size.toLongOrNull() ?: 0L,
                 lastModified = OffsetDateTime.parse("$date $time $zone", ZONED).toInstant().toEpochMilli() + fraction.padEnd(3, '0').take(3).toLong(),
                 target = if (isSymlink) rest.substringAfter(" -> ", "").ifEmpty { null } else null)
}
