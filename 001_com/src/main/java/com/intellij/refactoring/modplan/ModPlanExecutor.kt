/*
 * Applies a prepared ModPlanExecution on the event dispatch thread. execute takes the write-intent
 * lock and calls run, which commits documents and returns early if any file changed since the plan
 * was stamped or is read-only. Otherwise run executes the plan's command in batch inside a single
 * CommandProcessor command, wrapped in a LocalHistory action and refactoring start and done
 * events, with an undoable action that republishes undo and redo. staleFiles checks writes in plan
 * order and records the paths that earlier moves and creates will occupy.
 */
package com.intellij.refactoring.modplan

import com.intellij.history.LocalHistory
import com.intellij.ide.GeneralSettings
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.FutureVirtualFile
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModMoveFile
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.openapi.application.WriteIntentReadAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.command.undo.BasicUndoableAction
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.refactoring.listeners.RefactoringEventData
import com.intellij.refactoring.listeners.RefactoringEventListener
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.io.TrashBin

/**
 * Applies a [ModPlanExecution] as a single undoable command through [ModCommandExecutor], after checking that
 * none of its files is stale or read-only.
 */
object ModPlanExecutor {

  @RequiresEdt
  @JvmStatic
  fun execute(execution: ModPlanExecution, globalUndo: Boolean): ModPlanExecutionResult {
    ThreadingAssertions.softAssertEventDispatchThread()
    // The write-intent read action lets run commit documents and inspect files before it opens the
    // write command.
    return WriteIntentReadAction.compute<ModPlanExecutionResult, Throwable> { run(execution, globalUndo) }
  }

  private fun run(execution: ModPlanExecution, globalUndo: Boolean): ModPlanExecutionResult {
    val project = execution.project
    // Committed first so that the PSI lookups and document text checked below include pending
    // edits.
    PsiDocumentManager.getInstance(project).commitAllDocuments()

    // An empty plan opens no command and reports Applied without any staleness or read-only check.
    if (execution.writes.isEmpty()) {
      return ModPlanExecutionResult.Applied
    }

    // Staleness is checked before writability, so a plan with both problems reports Stale.
    val staleFiles = staleFiles(execution)
    if (staleFiles.isNotEmpty()) {
      return ModPlanExecutionResult.Stale(staleFiles.toList())
    }
    val documentManager = FileDocumentManager.getInstance()
    // A file counts as read-only if the VFS says so or if its cached document is not writable; a
    // file with no cached document is judged by the VFS alone.
    val readonly = execution.affectedFiles.filter { file ->
      if (!file.isWritable) true
      else {
        val document = documentManager.getCachedDocument(file)
        document != null && !document.isWritable
      }
    }
    if (readonly.isNotEmpty()) {
      return ModPlanExecutionResult.ReadOnly(readonly)
    }

    // Context falls back to the first refactoring element's containing file; if neither source
    // yields one, the result is Failed with an empty message.
    val psiManager = PsiManager.getInstance(project)
    // The batch executor needs a concrete, already existing file as its context.
    val contextFile = execution.writes.asSequence()
      .filter { it !is ModCreateFile }
      .firstNotNullOfOrNull { write -> ModPlanExecution.writtenFile(write).takeUnless(VirtualFile::isDirectory)?.let(psiManager::findFile) }
      ?: execution.elements.firstNotNullOfOrNull { it.element?.containingFile }
      ?: return ModPlanExecutionResult.Failed("")
    val refactoringElements = execution.elements.mapNotNull { it.element }

    // Assigned inside the command lambda; a null value maps to Failed with an empty message.
    var result: ModCommandExecutor.BatchExecutionResult? = null
    CommandProcessor.getInstance().executeCommand(project, {
      val actionNotification = LocalHistory.getInstance().startAction(execution.commandName)
      // Computed before the try block so the finally block clears exactly the files that were
      // flagged.
      val trashed = toTrash(execution)
      try {
        for (file in trashed) {
          // The flag is set only while the batch runs, so later deletions of these files outside
          // this command are not sent to the trash.
          LocalFileSystem.MOVE_TO_TRASH.set(file, true)
        }
        val eventPublisher = project.messageBus.syncPublisher<RefactoringEventListener>(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
        val eventData = RefactoringEventData()
        eventData.addElements(refactoringElements)
        eventPublisher.refactoringStarted(execution.refactoringId, eventData)
        // Registered inside the same command, so undoing or redoing it also publishes
        // undoRefactoring or redoRefactoring.
        UndoManager.getInstance(project).undoableActionPerformed(UndoRefactoringAction(project, execution.refactoringId))
        if (globalUndo) {
          CommandProcessor.getInstance().markCurrentCommandAsGlobal(project)
        }
        result = ModCommandExecutor.getInstance().executeInBatch(ActionContext.from(null, contextFile), execution.command)
      }
      finally {
        // Runs even if the batch throws: flags are cleared, refactoringDone is published with null
        // data and the history action is finished.
        for (file in trashed) {
          LocalFileSystem.MOVE_TO_TRASH.set(file, null)
        }
        project.messageBus.syncPublisher<RefactoringEventListener>(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
          .refactoringDone(execution.refactoringId, null)
        actionNotification.finish()
      }
    }, execution.commandName, null, UndoConfirmationPolicy.DEFAULT, false)

    val executionResult = result
    // Only SUCCESS counts as applied; any other result keeps its message.
    return if (executionResult == ModCommandExecutor.Result.SUCCESS) {
      ModPlanExecutionResult.Applied
    }
    else {
      ModPlanExecutionResult.Failed(executionResult?.message.orEmpty())
    }
  }

  /**
   * The non-directory files deleted by the plan that should go to the trash bin. Needs the execution to ask for it,
   * [TrashBin.isSupported] and the "Delete files to trash" option.
   */
  private fun toTrash(execution: ModPlanExecution): List<VirtualFile> {
    // All three conditions must hold; if any fails, deleted files are removed normally.
    if (!execution.trashDeletedFiles || !TrashBin.isSupported() || !GeneralSettings.getInstance().isDeletingToBin) {
      return emptyList()
    }
    return execution.writes.asSequence()
      .filterIsInstance<ModDeleteFile>()
      .map { it.file() }
      .filter { !it.isDirectory && TrashBin.canMoveToTrash(it) }
      .toList()
  }

  private fun staleFiles(execution: ModPlanExecution): Set<VirtualFile> {
    // LinkedHashSet keeps the order in which files were first found and reports a file once, even
    // if several writes touch it.
    val result = LinkedHashSet<VirtualFile>()
    val createdPaths = HashSet<String>()
    for (write in execution.writes) {
      when (write) {
        is ModUpdateFileText -> {
          val file = write.file()
          val document = if (file.isValid) FileDocumentManager.getInstance().getDocument(file) else null
          // Stale when the file is invalid, has no document, or its text differs from the oldText
          // the write expects.
          if (document == null || !StringUtil.equals(document.immutableCharSequence, write.oldText())) {
            result += file
          }
        }
        is ModDeleteFile -> {
          val file = write.file()
          if (!isUnchanged(execution, file)) {
            result += file
          }
        }
        is ModMoveFile -> {
          val source = write.file()
          // when stops at the first failing check; both cases report the source file.
          when {
            !isUnchanged(execution, source) -> result += source
            !canPlace(write.targetFile(), createdPaths, source) -> result += source
          }
          // Recorded even when the move is stale, so a later write to the same path is still
          // reported.
          createdPaths += ModPlanExecution.pathOf(write.targetFile())
        }
        is ModCreateFile -> {
          val target = write.file()
          if (!canPlace(target, createdPaths, originalFile = null)) {
            // The target does not exist yet, so its nearest existing ancestor is reported.
            result += existingAncestor(target)
          }
          createdPaths += ModPlanExecution.pathOf(target)
        }
        else -> error("Not a file write: $write")
      }
    }
    return result
  }

  private fun isUnchanged(execution: ModPlanExecution, file: VirtualFile): Boolean {
    // A file with no recorded stamp is treated as unchanged.
    val stamp = execution.stamps[file] ?: return true
    return file.isValid && ModPlanExecution.stampOf(file) == stamp
  }

  /**
   * Whether [target] can be written: its parent exists or is created by an earlier write, and its path is neither
   * created by an earlier write nor taken by an existing file other than [originalFile].
   */
  private fun canPlace(target: FutureVirtualFile, createdPaths: Set<String>, originalFile: VirtualFile?): Boolean {
    val parent = target.parent
    if (parent is FutureVirtualFile) {
      // A parent that does not exist yet must be created by an earlier write, and the target path
      // must not already be claimed.
      return ModPlanExecution.pathOf(parent) in createdPaths && ModPlanExecution.pathOf(target) !in createdPaths
    }
    if (parent == null || !parent.isValid || !parent.isDirectory) {
      return false
    }
    // An existing child with the target's name is allowed only when it is originalFile; for
    // example, a move that keeps a file's name in its own directory passes, while a create
    // (originalFile null) into that name fails.
    return ModPlanExecution.pathOf(target) !in createdPaths &&
           (parent.findChild(target.name)?.let { it == originalFile } ?: true)
  }

  private fun existingAncestor(file: VirtualFile): VirtualFile {
    var result = file
    // Walks up parents that do not exist yet until it reaches a real file.
    while (result is FutureVirtualFile) {
      result = result.parent
    }
    return result
  }

  /**
   * Holds no file state; it only republishes refactoring events so listeners learn when this
   * refactoring is undone or redone.
   */
  private class UndoRefactoringAction(private val project: Project, private val refactoringId: String) : BasicUndoableAction() {
    override fun undo() {
      project.messageBus.syncPublisher<RefactoringEventListener>(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
        .undoRefactoring(refactoringId)
    }

    override fun redo() {
      project.messageBus.syncPublisher<RefactoringEventListener>(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
        .redoRefactoring(refactoringId)
    }
  }
}
