// Stand-in for the IDE host's ArchiveFileSystem: the file system inside an archive. The host stand-in opens no archive.
package com.intellij.openapi.vfs.newvfs

import com.intellij.openapi.vfs.VirtualFileSystem

abstract class ArchiveFileSystem : VirtualFileSystem
