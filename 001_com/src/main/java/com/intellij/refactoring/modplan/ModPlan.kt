package com.intellij.refactoring.modplan

import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.FutureVirtualFile
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModMoveFile
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModPsiUpdater
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.SmartPsiFileRange
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import com.intellij.psi.createSmartFileRange
import com.intellij.psi.util.PsiUtilCore
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.util.function.Consumer

/**
 * A refactoring plan: either accepted, with its [AcceptedPlan.conflicts] and the [AcceptedPlan.execution] that applies it,
 * or refused, with a [RefusedPlan.reason].
 */
sealed interface ModPlan {
  /**
   * A plan that can be applied. [conflicts] are the conflicts found for it, [execution] does the edits.
   */
  class AcceptedPlan(
    val conflicts: ModPlanConflicts,
    val execution: ModPlanExecution,
  ) : ModPlan

  /**
   * A refused plan, with the [reason] and, if known, a smart range of the offending element as [location].
   */
  class RefusedPlan(
    val reason: ModPlanAnalysisResult.RefusedReason,
    val location: SmartPsiFileRange?,
  ) : ModPlan {
    /**
     * A null element gives a refusal without a location.
     */
    @RequiresReadLock constructor(reason: ModPlanAnalysisResult.RefusedReason,
                                   element: PsiElement?) : this(reason, element?.createSmartFileRange())
  }

  companion object {
    /**
     * Lower the [edits] to a [ModCommand] anchored at [anchor] and wrap it in an accepted plan; the plan is refused with
     * [ModPlanAnalysisResult.RefusedReason.EDIT_FAILED] when the edits can't be lowered.
     */
    @RequiresReadLock
    fun createPlan(
      edits: List<ModPlanEdit>,
      conflicts: ModPlanConflicts,
      eventElements: List<PsiElement>,
      commandName: String,
      refactoringId: String,
      anchor: PsiElement,
      trashDeletedFiles: Boolean,
    ): ModPlan {
      val project = anchor.getProject()
      val command = toCommand(edits, anchor) ?: return RefusedPlan(ModPlanAnalysisResult.RefusedReason.EDIT_FAILED, anchor)
      // Keeps only commands that change something, so the execution and its stamps see real writes
      // only.
      val writes = command.unpack().filterNot { it is ModNothing || it is ModUpdateFileText && it.isEmpty }
      // Pre-compute stamps for deleted/moved files
      val movedFiles = writes
        .filter { it is ModDeleteFile || it is ModMoveFile }
        .map { ModPlanExecution.writtenFile(it) }
        .associateWith { file -> ModPlanExecution.stampOf(file) }

      val spm = SmartPointerManager.getInstance(project)
      // Smart pointers keep the event elements resolvable across the edits.
      val elements: List<SmartPsiElementPointer<PsiElement>> = eventElements.map { spm.createSmartPsiElementPointer(it) }

      val execution = ModPlanExecution(project, commandName, refactoringId, writes, movedFiles, elements, trashDeletedFiles)
      return AcceptedPlan(conflicts, execution)
    }

    private class PsiWrite(val elements: List<PsiElement>, val write: Consumer<in List<PsiElement>>)

    /**
     * Lower a plan's [edits] to a single [ModCommand], anchored at [anchor]. Returns null when a deleted file is no longer
     * valid, an update can't be mapped to its sources, or no PSI anchor is found for the updates. `Update`s are grouped
     * into one `psiUpdate`; `Delete`/`Move`/`Create` become file-level commands.
     */
    @RequiresReadLock private fun toCommand(edits: List<ModPlanEdit>, anchor: PsiElement): ModCommand? {
      // Every deleted file, to drop writes already covered by a subtree deletion, e.g. an import in a file to be deleted
      val deleted = edits.filterIsInstance<ModPlanEdit.Delete>().map { e -> e.file() }
      // If any file to delete is no longer valid, the changes cannot be computed
      if (deleted.any { !it.isValid }) return null

      val written = HashSet<VirtualFile>()
      val fileOps = ArrayList<ModCommand>(); val psiUpdates = ArrayList<PsiWrite>()
      for (edit in edits) when (edit) {
        is ModPlanEdit.Update -> {
          val write = mapUpdate(edit) ?: return null
          // A file or directory being updated is dropped only when a deleted directory contains
          // it; a plain element is dropped when its own file is deleted too. The write is kept if
          // any of its elements survives.
          if (write.elements.any { !isInsideDeletedFile(PsiUtilCore.getVirtualFile(it), it is PsiFileSystemItem, deleted) }) psiUpdates.add(write)
        }
        is ModPlanEdit.Delete ->
          if (!isInsideDeletedFile(edit.file(), true, deleted) && written.add(edit.file())) fileOps.add(ModDeleteFile(edit.file()))
        is ModPlanEdit.Create -> {
          // The file type is taken from the new file's name
          val type = FileTypeRegistry.getInstance().getFileTypeByFileName(edit.name())
          val future = FutureVirtualFile(edit.parent(), edit.name(), type)
          fileOps.add(ModCreateFile(future, ModCreateFile.Text(edit.text())))
        }
        is ModPlanEdit.Move -> {
          // A moved directory has no file type
          val type = if (edit.file().isDirectory()) null else edit.file().fileType
          fileOps.add(ModMoveFile(edit.file(), FutureVirtualFile(edit.targetDirectory(), edit.newName(), type)))
        }
      }

      //Get the PSI anchor
      val psiAnchor =
        anchor.containingFile ?: psiUpdates.firstNotNullOfOrNull { it.elements.firstNotNullOfOrNull { e -> e.containingFile } }
      val psi = psiCommand(psiUpdates, psiAnchor) ?: return null
      /**
       * The PSI update runs first, then the file-level commands in edit order.
       */
      return fileOps.fold(psi) { acc, c -> acc.andThen(c) }
    }

    /**
     * Map an [ModPlanEdit.Update] to a [PsiWrite] on the [sourceOf] each of its elements, index-aligned with them.
     * Null when a pointer no longer resolves, a source that is not a directory has no containing file, or a source's
     * class differs from its element's.
     */
    private fun mapUpdate(edit: ModPlanEdit.Update): PsiWrite? {
      val recorded = edit.pointers().mapNotNull { it.getElement() }
      // mapNotNull drops pointers that no longer resolve, so a shorter list means at least one
      // element is gone.
      if (recorded.size != edit.pointers().size) return null
      val sources = recorded.map { sourceOf(it) }
      if (sources.any { it !is PsiDirectory && it.containingFile == null }) return null
      // The write consumer receives the sources instead of the recorded elements, so a source of
      // another class would hand it an element type it does not expect.
      if (recorded.zip(sources).any { (r, s) -> r.javaClass != s.javaClass }) return null
      return PsiWrite(sources, edit.action())
    }

    /**
     * Build the PSI half as a single `psiUpdate` that resolves the elements of each write via `updater.getWritable(...)`,
     * and only runs a write whose elements are all still valid.
     */
    private fun psiCommand(writes: List<PsiWrite>, anchor: PsiFile?): ModCommand? {
      // With no updates, no anchor is needed; with updates but no anchor, the whole plan is
      // refused.
      if (writes.isEmpty()) return ModCommand.nop()
      if (anchor == null) return null
      val context = ActionContext.from(null, anchor)
      return ModCommand.psiUpdate(context) { updater ->
        val resolved = writes.map { write -> write.elements.map { updater.getWritable(it) } }
        val touched = resolved.flatten().mapNotNull { it.containingFile }.distinct()
        // Copies the indent options associated with each original document onto the copy's
        // document, so edits in the copy indent as the original would.
        keepIndentOfFiles(updater, resolved.flatten())
        // An earlier write may invalidate elements of a later one; such a write is skipped, not
        // failed.
        writes.forEachIndexed { i, write -> if (resolved[i].all { it.isValid }) write.write.accept(resolved[i]) }
        // Runs once per touched file, after all writes, and only for files still valid.
        for (file in touched) if (file.isValid) ModPlanRefactoringListener.runAfterEdits(file)
      }
    }

    private fun keepIndentOfFiles(updater: ModPsiUpdater, copies: List<PsiElement>) {
      for (file in copies.mapNotNull { it.containingFile }.distinct()) {
        val original = updater.getOriginalFile(file)
        val document = original.viewProvider.document ?: continue
        val indentOptions = CommonCodeStyleSettings.IndentOptions.retrieveFromAssociatedDocument(document) ?: continue
        val update = file.viewProvider.document ?: continue
        indentOptions.associateWithDocument(update)
      }
    }

    /** The [element] itself when physical, else its navigation element when that one is physical. */
    private fun sourceOf(element: PsiElement): PsiElement {
      if (element.isPhysical) return element
      val nav = element.navigationElement
      // A navigation element equal to the element itself gives no other source.
      return if (nav !== element && nav.isPhysical) nav else element
    }

    /** Is [file] under one of the [deleted] files ([strict] excludes the deleted file itself)? */
    private fun isInsideDeletedFile(file: VirtualFile?, strict: Boolean, deleted: List<VirtualFile>): Boolean {
      // A null file is never inside a deleted one.
      return file != null && deleted.any { VfsUtilCore.isAncestor(it, file, strict) }
    }
  }
}
