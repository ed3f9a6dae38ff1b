// Part of the host stand-in: its virtual file system over java.nio, and the plain PSI of its files (no language, no parsing).
package com.intellij.host

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.module.UnloadedModuleDescription
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.SearchScope
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.PosixFilePermission
import java.util.concurrent.TimeUnit
import kotlin.streams.asSequence

object HostFileSystem : LocalFileSystem() {
  override fun isReadOnly(): Boolean = false

  /** The file or directory at [path], or null when there is none. */
  fun findFile(path: Path): VirtualFile? = path.toAbsolutePath().normalize().takeIf { Files.exists(it) }?.let(::HostVirtualFile)

  override fun findFileByPath(path: String): VirtualFile? = findFile(Path.of(path))

  /** The stamps of the files under each folder at the last refresh. */
  private val seen = HashMap<Path, Map<Path, Long>>()

  /** What changed under [roots] on the disk since the last refresh; a folder refreshed for the first time is only looked at. */
  @Synchronized
  fun refresh(roots: List<Path>): List<VFileEvent> {
    seen.keys.retainAll(roots.toSet())
    val events = mutableListOf<VFileEvent>()
    for (root in roots) {
      // a folder no longer on the disk has no files
      val now = if (!Files.exists(root)) emptyMap() else Files.walk(root).use { paths -> paths.asSequence().associateWith { HostVirtualFile(it).modificationStamp } }
      val before = seen.put(root, now) ?: continue
      for ((path, stamp) in now) {
        when (before[path]) {
          null -> events += VFileCreateEvent(HostVirtualFile(path.parent), path.fileName.toString())
          stamp -> Unit
          else -> if (!Files.isDirectory(path)) events += VFileContentChangeEvent(HostVirtualFile(path))
        }
      }
      before.keys.filter { it !in now }.forEach { events += VFileDeleteEvent(HostVirtualFile(it)) }
    }
    return events
  }
}

/** A file or directory of the disk, known by its path: it is valid while something stands there. */
data class HostVirtualFile(val nioPath: Path) : VirtualFile() {
  override fun getName(): String = nioPath.fileName?.toString() ?: nioPath.toString()

  override fun getPath(): String = nioPath.toString()

  override fun getParent(): VirtualFile? = nioPath.parent?.let(::HostVirtualFile)

  override fun isDirectory(): Boolean = Files.isDirectory(nioPath)

  override fun isValid(): Boolean = Files.exists(nioPath)

  /** By the owner's write permission, since a process run as root may write any file. */
  override fun isWritable(): Boolean = isValid && PosixFilePermission.OWNER_WRITE in Files.getPosixFilePermissions(nioPath)

  /** Changes when the time of the file's last change or its length does, as a refresh of the disk sees it. */
  override fun getModificationStamp(): Long {
    if (!isValid) return 0
    val attributes = Files.readAttributes(nioPath, BasicFileAttributes::class.java)
    return 31 * attributes.lastModifiedTime().to(TimeUnit.NANOSECONDS) + attributes.size()
  }

  override fun getFileType(): FileType = FileTypeRegistry.getInstance().getFileTypeByFile(this)

  override fun getFileSystem(): VirtualFileSystem = HostFileSystem

  override fun findChild(name: String): VirtualFile? = HostFileSystem.findFile(nioPath.resolve(name))
}

class HostPsiManager(private val project: Project) : PsiManager() {
  /** Parsed by its language's parser definition where its file type has one, else a file with no syntax tree. */
  override fun findFile(file: VirtualFile): PsiFile? = if (file.isValid && !file.isDirectory) HostLanguages.parse(project, file) ?: HostPsiFile(project, file) else null

  private val listeners = java.util.concurrent.CopyOnWriteArrayList<com.intellij.psi.PsiTreeChangeListener>()

  override fun addPsiTreeChangeListener(listener: com.intellij.psi.PsiTreeChangeListener, parentDisposable: com.intellij.openapi.Disposable) {
    listeners += listener
    com.intellij.openapi.util.Disposer.register(parentDisposable) { listeners -= listener }
  }

  /** Tells the listeners that [file]'s PSI changed. */
  fun childrenChanged(file: PsiFile) = listeners.forEach { it.childrenChanged(com.intellij.psi.PsiTreeChangeEvent(file)) }
}

/** A file as PSI with no syntax tree below it: the host stand-in knows no language. */
class HostPsiFile(private val project: Project, private val file: VirtualFile) : PsiFile {
  override fun getProject(): Project = project

  override fun getContainingFile(): PsiFile = this

  override fun isValid(): Boolean = file.isValid

  override fun isPhysical(): Boolean = true

  override fun getNavigationElement(): HostPsiFile = this

  /** All of the file; its text is taken as one byte a character. */
  override fun getTextRange(): TextRange = TextRange(0, Files.size(Path.of(file.path)).toInt())

  /** The whole project, which has no modules to unload. */
  override fun getUseScope(): SearchScope = object : GlobalSearchScope() {
    override fun getUnloadedModulesBelongingToScope(): Collection<UnloadedModuleDescription> = emptyList()
  }

  override fun getVirtualFile(): VirtualFile = file

  override fun getViewProvider(): FileViewProvider = FileViewProvider { FileDocumentManager.getInstance().getDocument(file) }
}
