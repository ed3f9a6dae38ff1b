/*
 * Converts protobuf stat responses into Eel file-info results. parseProtoStatResult branches on
 * which result case is set: a file-info payload is passed to toIjentFileInfo, and an error payload
 * becomes a typed StatError chosen by its error kind. toIjentFileInfo builds the file type first,
 * then picks POSIX or Windows info based on which permissions variant is present, and checks that
 * variant against the expected OS family. Both branches convert their timestamps with
 * timeStampToDateTime, which produces UTC date-times. A response with no result, no known file
 * type or no permissions throws IllegalStateException through error().
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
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
import java.time.ZoneId
import java.time.ZonedDateTime

internal fun <T : EelFileInfo> parseProtoStatResult(
  targetPath: EelPath,
  protoResult: StatResult,
  symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
  osFamily: EelOsFamily
): EelResult<T, EelFileSystemApi.StatError> {
  return when (protoResult.resultCase) {
    StatResult.ResultCase.FILE_INFO -> {
      // The cast to T is unchecked at runtime because of type erasure. The concrete class is
      // chosen by the permissions variant inside toIjentFileInfo, not by T.
      val ijentFileInfo = protoResult.fileInfo.toIjentFileInfo(targetPath, symlinkPolicy, osFamily) as T
      EelFsResultImpl.Ok(ijentFileInfo)
    }
    StatResult.ResultCase.ERROR -> {
      // An empty reported path falls back to targetPath. A non-empty one, such as a failing parent
      // directory, is parsed with the target's descriptor, so both paths are resolved against the
      // same environment.
      val errorPath: EelPath = protoResult.error.path.path.takeIf { it.isNotEmpty() }?.let { EelPath.parse(it, targetPath.descriptor) } ?: targetPath
      val errorMessage = protoResult.error.error.message
      // Only three error kinds get dedicated classes. Every other kind, including values unknown
      // to this build, becomes Other, and the errno is prefixed to the message, for example "errno
      // 5: Input/output error".
      EelFsResultImpl.Error(
        when (protoResult.error.error.kind) {
          FsErrorKind.FS_ERROR_DOES_NOT_EXIST ->
            EelFsResultImpl.DoesNotExist(
              errorPath, errorMessage)
          FsErrorKind.FS_ERROR_NOT_DIRECTORY ->
            EelFsResultImpl.NotDirectory(
              errorPath, errorMessage)
          FsErrorKind.FS_ERROR_PERMISSION_DENIED ->
            EelFsResultImpl.PermissionDenied(
              errorPath, errorMessage)
          else ->
            EelFsResultImpl.Other(
              errorPath, "errno ${protoResult.error.error.errno}: $errorMessage")
        }
      )
    }
    // The null branch is there because the Java enum getter is a platform type. Listing it keeps
    // the when exhaustive without an else branch.
    StatResult.ResultCase.RESULT_NOT_SET, null -> error("Received empty response")
  }
}

internal fun FileInfo.toIjentFileInfo(
  path: EelPath,
  symlinkPolicy: EelFileSystemApi.SymlinkPolicy,
  osFamily: EelOsFamily,
): EelFileInfo {
  // The type is computed once, before the permissions switch, so the POSIX and Windows branches
  // share it.
  val type = when (type) {
    FileType.REGULAR -> EelPosixFileInfoImpl.Regular(size)
    FileType.DIRECTORY -> EelPosixFileInfoImpl.Directory(
      when (caseSensitivity) {
        CaseSensitivity.SENSITIVE -> EelFileInfo.CaseSensitivity.SENSITIVE
        CaseSensitivity.INSENSITIVE -> EelFileInfo.CaseSensitivity.INSENSITIVE
        CaseSensitivity.UNRECOGNIZED, null -> EelFileInfo.CaseSensitivity.UNKNOWN
      }
    )
    FileType.OTHER -> EelPosixFileInfoImpl.Other
    FileType.UNRECOGNIZED, null -> error("Received empty file type")
    // With DO_NOT_RESOLVE no target is reported. Both resolving policies are handled in the same
    // way here.
    FileType.SYMLINK -> when (symlinkPolicy) {
      EelFileSystemApi.SymlinkPolicy.DO_NOT_RESOLVE ->
        EelPosixFileInfoImpl.SymlinkUnresolved
      EelFileSystemApi.SymlinkPolicy.JUST_RESOLVE, EelFileSystemApi.SymlinkPolicy.RESOLVE_AND_FOLLOW ->
        try {
          // An absolute target such as "/usr/lib/x" parses into an EelPath. A target that fails to
          // parse, such as "../x", is kept as the raw string in SymlinkResolvedRelative.
          EelPosixFileInfoImpl.SymlinkResolvedAbsolute(EelPath.parse(symlinkPath.path, path.descriptor))
        }
        catch (_: EelPathException) {
          EelPosixFileInfoImpl.SymlinkResolvedRelative(symlinkPath.path)
        }
    }
  }

  // The permissions variant, not osFamily, decides which info class is built. The check then
  // throws IllegalStateException if the variant does not match osFamily.
  when (permissionsCase) {
    FileInfo.PermissionsCase.PERMISSIONS_POSIX -> {
      val posixPermissions = permissionsPosix
      check(osFamily == EelOsFamily.Posix) { "Received POSIX permissions from a non-POSIX system" }
      return EelPosixFileInfoImpl(
        type = type,
        permissions = EelPosixFileInfoImpl.Permissions(
          posixPermissions.uid,
          posixPermissions.gid,
          posixPermissions.mask,
        ),
        lastModifiedTime = timeStampToDateTime(this.lastModifiedTime),
        lastAccessTime = timeStampToDateTime(this.lastAccessTime),
        creationTime = timeStampToDateTime(this.creationTime),
        inodeDev = this.posixIdentity.inodeDev,
        inodeIno = this.posixIdentity.inodeIno,
      )
    }
    FileInfo.PermissionsCase.PERMISSIONS_WINDOWS -> {
      val windowsPermissions = permissionsWindows
      check(osFamily == EelOsFamily.Windows) { "Received Windows permissions from a non-Windows system" }

      // Each flag tests one bit of fileAttributes. For example, a value of 33 (32 + 1) gives
      // isReadOnly and isArchive as true, and isHidden and isSystem as false.
      return EelWindowsFileInfoImpl(
        type = type,
        // Bits of the Windows file attributes mask
        permissions = EelWindowsFileInfoImpl.Permissions(
          isReadOnly = windowsPermissions.fileAttributes and 1 != 0,
          isHidden = windowsPermissions.fileAttributes and 2 != 0,
          isSystem = windowsPermissions.fileAttributes and 4 != 0,
          isArchive = windowsPermissions.fileAttributes and 32 != 0,
        ),
        lastModifiedTime = timeStampToDateTime(this.lastModifiedTime),
        lastAccessTime = timeStampToDateTime(this.lastAccessTime),
        creationTime = timeStampToDateTime(this.creationTime),
        volumeSerialNumber = windowsIdentity.volumeSerialNumber,
        fileIndexHigh = windowsIdentity.fileIndexHigh,
        fileIndexLow = windowsIdentity.fileIndexLow,
      )
    }
    FileInfo.PermissionsCase.PERMISSIONS_NOT_SET -> {
      error("Received no permissions")
    }
  }
}

fun timeStampToDateTime(duration: TimeFromEpoch): ZonedDateTime {
  // The nanos field is added to the seconds value as an adjustment. For example, seconds = 0 and
  // nanos = 500000000 give 1970-01-01T00:00:00.5 in UTC.
  return ZonedDateTime.ofInstant(Instant.ofEpochSecond(duration.seconds, duration.nanos.toLong()), ZoneId.of("UTC"))
}
