// Stand-in for the IDE host's navigation: a source request opens its file in an editor, in the preview tab when asked, with the caret at its offset.
package com.intellij.platform.ide.navigation

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.platform.backend.navigation.SourceNavigationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.future.asCompletableFuture
import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.CompletableFuture

object NavigateUtil {
  /** Navigates on the Swing event thread in [scope]; the future completes when the file is open. */
  @JvmStatic fun requestNavigate(project: Project, request: NavigationRequest, options: NavigationOptions,
                                 dataContext: DataContext?, scope: CoroutineScope): CompletableFuture<Unit> =
    scope.launch(Dispatchers.EDT) {
      val source = request as? SourceNavigationRequest ?: return@launch
      val editors = FileEditorManager.getInstance(project) as FileEditorManagerImpl
      val editor = editors.openFile(source.file, options.forcePreviewTab).editor
      if (source.offset >= 0) {
        val line = editor.document.getLineNumber(source.offset)
        editor.caretModel.moveToLogicalPosition(LogicalPosition(line, source.offset - editor.document.getLineStartOffset(line)))
      }
    }.asCompletableFuture()
}
