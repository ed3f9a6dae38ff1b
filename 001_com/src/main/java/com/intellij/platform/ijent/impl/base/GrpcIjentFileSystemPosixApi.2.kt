package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelFileTimes
import com.intellij.platform.eel.fs.EelPosixFileInfo
import com.intellij.platform.eel.fs.EelPosixFileInfoImpl
import com.intellij.platform.eel.fs.EelWindowsFileInfoImpl
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.path.EelPathException
import com.intellij.platform.ijent.impl.proto.CaseSensitivity
import com.intellij.platform.ijent.impl.proto.FileInfo
import com.intellij.platform.ijent.impl.proto.FileType
import com.intellij.platform.ijent.impl.proto.FsErrorKind
import com.intellij.platform.ijent.impl.proto.StatResult
import com.intellij.platform.ijent.impl.proto.TimeFromEpoch
import java.time.Instant
import java.time.ZonedDateTime

/**
 * Bit flags of the Win32 file attribute mask. Only these four are mapped to permissions.
 */
private const val FILE_ATTRIBUTE_READONLY: Int = 0x00000001
private const val FILE_ATTRIBUTE_HIDDEN: Int = 0x00000002
private const val FILE_ATTRIBUTE_SYSTEM: Int = 0x00000004
private const val FILE_ATTRIBUTE_ARCHIVE: Int = 0x00000020


fun <T : EelFileInfo> parseProtoStatResult(
  targetPath: EelPath,
  protoResult: StatResult,
  symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
  osFamily: EelOsFamily,
): EelResult<T, EelFileSystemApi.StatError> {
  // T is erased at runtime, so the cast never checks anything here; a caller asking for the wrong
  // subtype fails later, where it uses the value.
  @Suppress("UNCHECKED_CAST")
  return when (protoResult.resultCase) {
    // An unset oneof is a protocol violation rather than a filesystem error, so it throws instead
    // of becoming a StatError.
    null, StatResult.ResultCase.RESULT_NOT_SET -> error("Received empty response")
    StatResult.ResultCase.FILE_INFO -> EelFsResultImpl.Ok(
      protoResult.fileInfo.toIjentFileInfo(targetPath, symlinkPolicy, osFamily) as T
    )
    StatResult.ResultCase.ERROR -> {
      // The error path is optional; without it the error is reported against the requested path.
      val errorPath = if (protoResult.error?.path == null) {
        targetPath
      }
      else {
        // If parse returns null, the error falls back to targetPath.
        EelPath.parse(protoResult.error.path.path, targetPath.descriptor) ?: targetPath
      }
      val message = protoResult.error.error.message
      // Only three kinds get their own types; every other kind becomes Other, with the errno kept
      // in the message.
      EelFsResultImpl.Error(when (protoResult.error.error.kind) {
                              FsErrorKind.FS_ERROR_DOES_NOT_EXIST -> EelFsResultImpl.DoesNotExist(errorPath, message)
                              FsErrorKind.FS_ERROR_NOT_DIRECTORY -> EelFsResultImpl.NotDirectory(errorPath, message)
                              FsErrorKind.FS_ERROR_PERMISSION_DENIED -> EelFsResultImpl.PermissionDenied(errorPath, message)
                              else -> EelFsResultImpl.Other(errorPath, "errno ${protoResult.error.error.errno}: $message")
                            })
    }
  }
}

fun FileInfo.toIjentFileInfo(
  path: EelPath, symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
                         osFamily: EelOsFamily
): EelFileInfo {
  // UNRECOGNIZED is what protobuf yields for an enum value this code does not know, so a newer
  // file type fails loudly.
  val type: EelPosixFileInfo.Type = when (type) {
    null, FileType.UNRECOGNIZED -> error("Received empty file type")
    FileType.DIRECTORY -> EelPosixFileInfoImpl.Directory(when (caseSensitivity) {
                                                           // Unlike the file type, an unknown case sensitivity
                                                           // degrades to UNKNOWN instead of failing.
                                                           null, CaseSensitivity.UNRECOGNIZED -> EelFileInfo.CaseSensitivity.UNKNOWN
                                                           CaseSensitivity.SENSITIVE -> EelFileInfo.CaseSensitivity.SENSITIVE
                                                           CaseSensitivity.INSENSITIVE -> EelFileInfo.CaseSensitivity.INSENSITIVE
                                                         })
    FileType.REGULAR -> EelPosixFileInfoImpl.Regular(size)
    FileType.SYMLINK -> when (symlinkPolicy) {
      EelFileSystemApi.SymlinkPolicy.JUST_RESOLVE, EelFileSystemApi.SymlinkPolicy.RESOLVE_AND_FOLLOW ->
        try {
          // A target that parses as an absolute path for the same descriptor is returned as a
          // path. Anything that throws EelPathException is kept as the raw string.
          EelPosixFileInfoImpl.SymlinkResolvedAbsolute(EelPath.parse(symlinkPath.path, path.descriptor))
        }
        catch (_: EelPathException) {
          EelPosixFileInfoImpl.SymlinkResolvedRelative(symlinkPath.path)
        }

      // symlinkPath is not read under this policy.
      EelFileSystemApi.SymlinkPolicy.DO_NOT_RESOLVE ->
        EelPosixFileInfoImpl.SymlinkUnresolved
    }
    FileType.OTHER -> EelPosixFileInfoImpl.Other
  }

  // The permissions variant must agree with osFamily. A mismatch, or no permissions at all,
  // throws.
  return when (permissionsCase) {
    FileInfo.PermissionsCase.PERMISSIONS_POSIX ->
      if (osFamily == EelOsFamily.Posix) {
        EelPosixFileInfoImpl(
          type,
          permissionsPosix.let { EelPosixFileInfoImpl.Permissions(it.uid, it.gid, it.mask) },
          creationTime.toEpochNanos(),
          lastModifiedTime.toEpochNanos(),
          lastAccessTime.toEpochNanos(),
          EelFileTimes.UTC,
          posixIdentity.inodeDev,
          posixIdentity.inodeIno,
        )
      }
      else {
        error("Received POSIX permissions from a non-POSIX system")
      }

    FileInfo.PermissionsCase.PERMISSIONS_WINDOWS ->
      if (osFamily == EelOsFamily.Windows) {
        EelWindowsFileInfoImpl(
          type,
          permissionsWindows.let {
            // Infix `and` binds tighter than `!=`, so each flag reads as (mask and bit) != 0. For
            // example, 0x21 gives readOnly and archived true, and hidden and system false.
            val fileAttributes = it.fileAttributes
            EelWindowsFileInfoImpl.Permissions(
              readOnly = fileAttributes and FILE_ATTRIBUTE_READONLY != 0,
              hidden = fileAttributes and FILE_ATTRIBUTE_HIDDEN != 0,
              archived = fileAttributes and FILE_ATTRIBUTE_ARCHIVE != 0,
              system = fileAttributes and FILE_ATTRIBUTE_SYSTEM != 0,
            )
          },
          creationTime = creationTime.toEpochNanos(),
          lastModifiedTime = lastModifiedTime.toEpochNanos(),
          lastAccessTime = lastAccessTime.toEpochNanos(),
          EelFileTimes.UTC,
          volumeSerialNumber = windowsIdentity.volumeSerialNumber,
          fileIndexHigh = windowsIdentity.fileIndexHigh,
          fileIndexLow = windowsIdentity.fileIndexLow,
        )
      }
      else {
        error("Received Windows permissions from a non-Windows system")
      }
    FileInfo.PermissionsCase.PERMISSIONS_NOT_SET -> error("Received no permissions")
  }
}

/**
 * The nanos field adjusts the seconds. The result is always in UTC.
 */
fun timeStampToDateTime(duration: TimeFromEpoch): ZonedDateTime =
  ZonedDateTime.ofInstant(
    Instant.ofEpochSecond(duration.seconds, duration.nanos.toLong()),
    EelFileTimes.UTC
  )

fun TimeFromEpoch.toEpochNanos(): Long {
  return EelFileTimes.epochNanos(this@toEpochNanos.seconds, this@toEpochNanos.nanos)
}
