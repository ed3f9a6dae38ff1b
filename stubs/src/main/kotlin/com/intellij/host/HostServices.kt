// Part of the host stand-in: the host's own services (documents, commands, undo, local history, file types, PSI, its modification count, modules), registered by the host.
package com.intellij.host

import com.intellij.history.LocalHistory
import com.intellij.history.LocalHistoryAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.command.undo.BasicUndoableAction
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeIdentifiableByVirtualFile
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.util.io.ByteSequence
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.UnloadedModuleDescription
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.vcs.impl.frontend.changes.FrontendSpecificFilesDialogService
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.util.concurrency.ThreadingAssertions

internal val hostApplicationServices = listOf(
  hostService(FileDocumentManager::class.java, HostFileDocumentManager::class.java),
  hostService(CommandProcessor::class.java, HostCommandProcessor::class.java),
  hostService(LocalHistory::class.java, HostLocalHistory::class.java),
  hostService(FileTypeRegistry::class.java, HostFileTypeRegistry::class.java),
  hostService(com.intellij.ide.passwordSafe.PasswordSafe::class.java, com.intellij.ide.passwordSafe.HostPasswordSafe::class.java),
  hostService(com.intellij.ide.util.PropertiesComponent::class.java, com.intellij.ide.util.PropertiesComponent::class.java),
)

internal val hostProjectServices = listOf(
  hostService(PsiManager::class.java, HostPsiManager::class.java),
  hostService(PsiDocumentManager::class.java, HostPsiDocumentManager::class.java),
  hostService(UndoManager::class.java, HostUndoManager::class.java),
  hostService(ModuleManager::class.java, HostModuleManager::class.java),
  hostService(PsiModificationTracker::class.java, PsiModificationTracker::class.java),
  hostService(com.intellij.codeInsight.daemon.DaemonCodeAnalyzer::class.java, com.intellij.codeInsight.daemon.DaemonCodeAnalyzer::class.java),
  hostService(com.intellij.ui.EditorNotifications::class.java, com.intellij.ui.EditorNotifications::class.java),
  hostService(FileEditorManager::class.java, FileEditorManagerImpl::class.java),
  hostService(FrontendSpecificFilesDialogService::class.java, FrontendSpecificFilesDialogService::class.java),
  hostService(com.intellij.lang.injection.InjectedLanguageManager::class.java, com.intellij.lang.injection.InjectedLanguageManager::class.java),
)

/** Registered as plugin.xml registers a service under its interface. */
private fun hostService(serviceInterface: Class<*>, implementation: Class<*>) =
  Registration("service", mapOf("serviceInterface" to serviceInterface.name, "serviceImplementation" to implementation.name))

/** The host stand-in has no editor; a file's document is kept while its text differs from the file's. */
class HostFileDocumentManager : FileDocumentManager() {
  private val documents = java.util.concurrent.ConcurrentHashMap<java.nio.file.Path, HostDocument>()

  override fun getDocument(file: VirtualFile): Document? =
    if (file !is HostVirtualFile) file.takeIf { it.isValid && !it.isDirectory }?.let(::ReadOnlyDocument) else (file as? HostVirtualFile)?.takeIf { it.isValid && !it.isDirectory }?.let { documents.computeIfAbsent(it.nioPath) { _ -> HostDocument(it) } }

  override fun isDocumentUnsaved(document: Document): Boolean = (document as? HostDocument)?.unsavedText != null

  override val unsavedDocuments: Array<Document> get() = documents.values.filter { isDocumentUnsaved(it) }.toTypedArray()

  override fun saveDocument(document: Document) {
    ThreadingAssertions.assertWriteAccess()
    (document as? HostDocument)?.save()
  }

  override fun getCachedDocument(file: VirtualFile): Document? = (file as? HostVirtualFile)?.let { documents[it.nioPath] }
}

class HostPsiDocumentManager : PsiDocumentManager() {
  /** With no documents there is nothing to commit. */
  override fun commitAllDocuments() {}
}

class HostCommandProcessor : CommandProcessor() {
  override fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?,
                              confirmationPolicy: UndoConfirmationPolicy, shouldRecordCommandForActiveDocument: Boolean) = command.run()

  /** Undo is one list a project here, so a global command is not told apart. */
  override fun markCurrentCommandAsGlobal(project: Project?) {}
}

/** The undoable actions of a project, in the order they were performed. */
class HostUndoManager : UndoManager() {
  val actions: MutableList<BasicUndoableAction> = ArrayList()

  override fun undoableActionPerformed(action: BasicUndoableAction) {
    actions += action
  }
}

/** Keeps no history: an action marks nothing. */
class HostLocalHistory : LocalHistory() {
  override fun startAction(name: String): LocalHistoryAction = object : LocalHistoryAction {
    override fun finish() {}
  }
}

/** The file types registered in plugin.xml, by file, name, extension or a detector; any other file is plain text. */
class HostFileTypeRegistry : FileTypeRegistry() {
  private val plainText = object : FileType {
    override fun isBinary(): Boolean = false
  }

  override fun getFileTypeByFileName(fileName: String): FileType =
    HostLanguages.fileTypes().firstOrNull { (_, attributes) ->
      attributes["fileNames"]?.split(';')?.contains(fileName) == true ||
      attributes["extensions"]?.split(';')?.contains(fileName.substringAfterLast('.', "")) == true
    }?.first ?: org.jetbrains.yaml.YAMLFileType.takeIf { fileName.substringAfterLast('.', "") in setOf("yml", "yaml") }
    ?: com.intellij.json.JsonFileType.takeIf { fileName.substringAfterLast('.', "") == "json" } ?: plainText

  override fun getFileTypeByFile(file: VirtualFile): FileType {
    HostLanguages.fileTypes().map { it.first }.filterIsInstance<FileTypeIdentifiableByVirtualFile>().firstOrNull { it.isMyFileType(file) }?.let { return it }
    getFileTypeByFileName(file.name).takeIf { it !== plainText }?.let { return it }
    if (file.isDirectory || !file.isValid) return plainText
    val bytes = java.nio.file.Files.newInputStream(java.nio.file.Path.of(file.path)).use { it.readNBytes(1024) }
    val chars = String(bytes, Charsets.UTF_8).takeIf { '\u0000' !in it }
    return HostLanguages.detectors().firstNotNullOfOrNull { it.detect(file, ByteSequence(bytes), chars) } ?: plainText
  }
}

/** A project here is one folder, with no modules unloaded. */
class HostModuleManager : ModuleManager() {
  override fun getUnloadedModuleDescriptions(): Collection<UnloadedModuleDescription> = emptyList()
}

/** The text of a file as it is on disk, read when asked. */
/** The text of a file of another file system than the disk's, read once; it is not edited here. */
class ReadOnlyDocument(private val file: VirtualFile) : Document {
  private val text: String = String(file.contentsToByteArray(), Charsets.UTF_8)

  override fun getModificationStamp(): Long = file.modificationStamp

  override fun isWritable(): Boolean = false

  override fun getImmutableCharSequence(): CharSequence = text
}

class HostDocument(private val file: HostVirtualFile) : Document {
  override fun getModificationStamp(): Long = file.modificationStamp

  override fun isWritable(): Boolean = file.isWritable

  /** The text typed into the document and not yet saved. */
  @Volatile var unsavedText: String? = null
    private set

  override fun getImmutableCharSequence(): CharSequence = unsavedText ?: java.nio.file.Files.readString(file.nioPath)

  override fun setText(text: CharSequence) {
    unsavedText = text.toString()
  }

  internal fun save() {
    unsavedText?.let { java.nio.file.Files.writeString(file.nioPath, it) }
    unsavedText = null
  }
}
