package com.intellij.refactoring.modplan

import com.intellij.modcommand.FutureVirtualFile
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModMoveFile
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

/**
 * The file writes of a refactoring, bundled with what is needed to apply them. [affectedFiles] are
 * the existing files the [writes] touch (created files excluded); [stamps] and [elements] are carried
 * along for staleness checks; [command] runs all [writes] as one composite command.
 */
class ModPlanExecution(
    internal val project: Project,
    val commandName: String,
    internal val refactoringId: String,
    internal val writes: List<ModCommand>,
    internal val stamps: Map<VirtualFile, Long>,
    internal val elements: List<SmartPsiElementPointer<PsiElement>>,
    internal val trashDeletedFiles: Boolean
) {
    /**
     * Created files do not exist yet; distinct lists a file written several times once, in order
     * of its first write.
     */
    val affectedFiles: List<VirtualFile> = writes.filter { it !is ModCreateFile }.map(::writtenFile).distinct()
    val command: ModCommand = ModCompositeCommand(writes)

    companion object {
        internal fun pathOf(file: VirtualFile): String {
            // A FutureVirtualFile has no path yet, so the path is built from its parents up to the
            // first real file, e.g. "/src" + "/a" + "/b.txt".
            return if (file is FutureVirtualFile) pathOf(file.parent) + "/" + file.name else file.path
        }

        internal fun stampOf(file: VirtualFile): Long {
            val document = FileDocumentManager.getInstance().getDocument(file)
            // Prefers the document stamp, which changes with unsaved edits before the file on disk
            // does.
            return if (document != null) document.modificationStamp else file.modificationStamp
        }

        // Throws for any other command, so construction fails unless writes holds only these four
        // kinds.
        internal fun writtenFile(write: ModCommand): VirtualFile = when (write) {
            is ModCreateFile -> write.file() as VirtualFile
            is ModUpdateFileText -> write.file()
            is ModMoveFile -> write.file()
            is ModDeleteFile -> write.file()
            else -> throw IllegalArgumentException("Not a file write: $write")
        }
    }
}
