// Stand-in for the IDE host's file events: what a refresh of the disk saw change.
package com.intellij.openapi.vfs.newvfs.events

import com.intellij.openapi.vfs.VirtualFile

abstract class VFileEvent

class VFileCreateEvent(val parent: VirtualFile, val childName: String) : VFileEvent()

class VFileContentChangeEvent(val file: VirtualFile) : VFileEvent()

class VFileDeleteEvent(val file: VirtualFile) : VFileEvent()

class VFileCopyEvent(val file: VirtualFile, val newParent: VirtualFile, val newChildName: String) : VFileEvent()

class VFileMoveEvent(val file: VirtualFile, val oldParent: VirtualFile, val newParent: VirtualFile) : VFileEvent()

class VFilePropertyChangeEvent(val file: VirtualFile, val propertyName: String, val oldValue: Any?, val newValue: Any?) : VFileEvent()
