/*
 * Shows a delayed preview of the single selected node in a changes tree, either as a structural
 * diff inside an editor-tab diff preview or as a preview-tab source navigation with a highlighted
 * range. install wires tree, focus, key, hierarchy, click and message-bus listeners, and most of
 * them funnel into selectionChanged or cancelPendingPreview. Each selection change cancels the
 * previous job and launches a new EDT coroutine that waits a registry delay. It then rechecks that
 * the selection is still current before and after each slow step. The shared state is the one
 * pending job and the dim helper, which holds what is currently shown.
 */
package com.intellij.openapi.vcs.changes.ui

import com.intellij.diff.tools.util.DiffDataKeys
import com.intellij.ide.DataManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.readAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vcs.changes.ChangesViewModifier
import com.intellij.openapi.vcs.changes.EditorTabDiffPreview
import com.intellij.openapi.vcs.changes.StructuralChangesViewSettings
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.platform.ide.navigation.NavigateUtil
import com.intellij.platform.ide.navigation.NavigationOptions
import com.intellij.platform.vcs.impl.shared.changes.PreviewDiffSplitterComponent
import com.intellij.ui.ClickListener
import com.intellij.ui.ComponentUtil
import com.intellij.util.asDisposable
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.tree.TreeUtil
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent
import java.awt.event.HierarchyEvent
import java.awt.event.HierarchyListener
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.beans.PropertyChangeListener
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.tree.TreeModel
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class StructuralChangesPreview(
  private val tree: ChangesListView,
  private val cs: CoroutineScope,
) {
  /**
   * Tracks what the last preview showed: isShown and owner identify it, clear removes it, and
   * showInDiff and replace produce new results.
   */
  private val dim = StructuralChangesPreviewDim(tree.project)

  /**
   * The single in-flight preview coroutine, or null; every path that starts a new one cancels the
   * old one first, so at most one runs at a time.
   */
  private var pendingPreview: Job? = null

  @RequiresEdt
  fun install() {
    ThreadingAssertions.softAssertEventDispatchThread()

    // Tied to the coroutine scope, so cancelling cs triggers the cleanup registered at the end of
    // install.
    val disposable = cs.asDisposable()

    tree.addSelectionListener({ selectionChanged() }, disposable)

    val modelListener = PropertyChangeListener {
      // Computed before cancelPendingJob, because that call nulls pendingPreview and would
      // otherwise always yield false.
      val restart = pendingPreview?.isActive == true || dim.isShown()
      cancelPendingJob()
      if (restart) {
        // tree is not yet updated
        SwingUtilities.invokeLater { treeModelUpdated() }
      }
    }
    tree.addPropertyChangeListener("model", modelListener)

    val focusListener = object : FocusAdapter() {
      override fun focusLost(e: FocusEvent) {
        // An active job means a preview was still being produced, so the shown result is cleared
        // as well; otherwise only the job is dropped and an already shown preview stays.
        if (pendingPreview?.isActive == true) {
          cancelPendingPreview() // previewing, but focus left
        }
        else {
          cancelPendingJob()
        }
      }
    }
    tree.addFocusListener(focusListener)

    val keyListener = object : KeyAdapter() {
      override fun keyPressed(e: KeyEvent) {
        if (e.keyCode == KeyEvent.VK_ESCAPE) {
          cancelPendingPreview()
        }
      }
    }
    tree.addKeyListener(keyListener)

    val hierarchyListener = HierarchyListener { event ->
      if (event.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() != 0L && !tree.isShowing) {
        cancelPendingPreview()
      }
    }
    tree.addHierarchyListener(hierarchyListener)

    tree.project.messageBus.connect(disposable).subscribe(ChangesViewModifier.TOPIC, ChangesViewModifier.ChangesViewModifierListener {
      // The topic may be published off the EDT, while cancelPendingPreview asserts the EDT.
      UIUtil.invokeLaterIfNeeded {
        if (!StructuralChangesViewSettings.isEnabled(tree.project)) {
          cancelPendingPreview()
        }
      }
    })

    val clickListener = object : ClickListener() {
      override fun onClick(event: MouseEvent, clickCount: Int): Boolean {
        // Re-clicking the already selected single row fires no selection event, so this re-runs
        // the preview by hand; clicks on the expand toggle are skipped, and false is returned so
        // the click is not consumed.
        if (clickCount == 1 && SwingUtilities.isLeftMouseButton(event)) {
          if (tree.selectionCount == 1) {
            val path = TreeUtil.getPathForLocation(tree as JTree, event.x, event.y) ?: return false
            if (path == tree.selectionPath) {
              if (!TreeUtil.isLocationInExpandControl(tree as JTree, path, event.x, event.y)) {
                selectionChanged()
              }
            }
          }
        }
        return false
      }
    }
    clickListener.installOn(tree)


    Disposer.register(disposable) {
      // Disposal may happen on any thread, so listener removal and cancellation are moved to the
      // EDT.
      UIUtil.invokeLaterIfNeeded {
        cancelPendingPreview()

        tree.removePropertyChangeListener("model", modelListener)
        tree.removeFocusListener(focusListener)
        tree.removeKeyListener(keyListener)
        tree.removeHierarchyListener(hierarchyListener)
        clickListener.uninstall(tree)
      }
    }
  }

  @RequiresEdt
  fun cancelPendingPreview() {
    ThreadingAssertions.softAssertEventDispatchThread()

    cancelPendingJob()
    dim.clear()
  }

  @RequiresEdt
  private fun cancelPendingJob() {
    ThreadingAssertions.softAssertEventDispatchThread()

    pendingPreview?.cancel()
    pendingPreview = null
  }

  @RequiresEdt
  private fun treeModelUpdated() {
    ThreadingAssertions.softAssertEventDispatchThread()
    // A model update still in progress would publish another model change, which restarts this
    // path.
    if (tree.isModelUpdateInProgress) return

    val previewNode = tree.selectionPath?.lastPathComponent as? ChangesBrowserNode<*>
    // Same owner as the shown preview means the rebuilt model still selects the previewed object,
    // so the preview is kept as is.
    if (dim.isShown() && (previewNode != null && previewNode.userObject == dim.owner)) {
      // model updated, but selection didn't actually change
    }
    else {
      selectionChanged()
    }
  }

  @RequiresEdt
  private fun selectionChanged() {
    ThreadingAssertions.softAssertEventDispatchThread()

    if (tree.isModelUpdateInProgress) {
      return
    }

    cancelPendingJob()

    val node = tree.selectionPath?.lastPathComponent as? ChangesBrowserNode<*>
    // Nothing is shown when the selection is empty, multiple, hidden, or covered by a splitter
    // preview, so any old result is cleared.
    if (node != null && canPreviewSelection()) {
      val model = tree.model
      // The model is captured so a model replaced during the delay makes isCurrentSelection fail.
      pendingPreview = cs.launch(Dispatchers.EDT + ModalityState.defaultModalityState().asContextElement()) {
        // With the default 100 ms, selecting another node 50 ms later cancels this job during the
        // delay, before any preview work starts.
        delay(Registry.intValue("ide.autoscroll.to.source.delay", 100).toDuration(DurationUnit.MILLISECONDS))

        // Short-circuits, so a stale selection clears the result without calling preview.
        val result = isCurrentSelection(model, node) && preview(node, model)
        if (!result) dim.clear()
      }
    }
    else {
      dim.clear()
    }
  }

  private suspend fun preview(node: ChangesBrowserNode<*>, model: TreeModel): Boolean {
    // A diff is used only when the tree's data context provides an editor-tab diff preview and the
    // node carries a change; otherwise the source is opened.
    val diffPreview = DataManager.getInstance().getDataContext(tree).getData(DiffDataKeys.EDITOR_TAB_DIFF_PREVIEW)
    return if (diffPreview != null && isDiffable(node)) {
      showDiff(diffPreview, node, model)
    }
    else {
      showSource(node, model)
    }
  }

  private fun isDiffable(node: ChangesBrowserNode<*>): Boolean {
    return node is ChangesBrowserChangeNode ||
           node is ChangesBrowserStructuralNode && node.changeNode != null
  }

  private suspend fun showDiff(preview: EditorTabDiffPreview, node: ChangesBrowserNode<*>, model: TreeModel): Boolean {
    // The preview is opened even for a plain change node, which then returns false at the next
    // line, and the shown result is cleared.
    if (!preview.isPreviewOpen()) {
      preview.openPreview(false)
    }

    val lines = (node as? ChangesBrowserStructuralNode)?.diffLines ?: return false

    // The lambda lets showInDiff recheck the selection itself after its own suspensions.
    return dim.showInDiff(preview.previewFile,
                          diffFile(node),
                          lines,
                          node.userObject
    ) { isCurrentSelection(model, node) }
  }

  private suspend fun showSource(node: ChangesBrowserNode<*>, model: TreeModel): Boolean {
    // getPreviewNavigationRequest and getHighlightTarget require a read lock on a background
    // thread, hence Default plus readAction.
    val previewRequest = withContext(Dispatchers.Default) {
      readAction {
        getPreviewNavigationRequest(node)?.let { PreviewRequest(it, getHighlightTarget(node)) }
      }
    } ?: return false

    // Selection may have changed while the request was computed
    if (!isCurrentSelection(model, node)) return false

    // Keeps focus and caret where they are, opens only sources in the preview tab, and leaves
    // back-navigation history untouched.
    val options = NavigationOptions.defaultOptions()
      .requestFocus(false)
      .preserveCaret(true)
      .sourceNavigationOnly(true)
      .recordAsBackHistory(false)
      .forcePreviewTab(true)

    coroutineScope {
      // await suspends until navigation completes, so the highlight below targets the opened
      // editor.
      NavigateUtil.requestNavigate(tree.project, previewRequest.request, options, null, this).await()
    }

    val target = previewRequest.highlightTarget ?: return false

    // Check again after the navigation is done, so a stale selection gets no highlight
    if (!isCurrentSelection(model, node)) return false

    // Returns whatever the highlight yields, so a failed highlight also makes the caller clear the
    // result.
    return dim.replace(null) { it.highlight(target.file, target.range, target.modificationStamp) }
  }

  @RequiresEdt
  private fun canPreviewSelection(): Boolean {
    ThreadingAssertions.softAssertEventDispatchThread()

    // Ordered so a disposed project fails before settings are read for it.
    return !tree.project.isDisposed &&
           StructuralChangesViewSettings.isEnabled(tree.project) &&
           !tree.isModelUpdateInProgress &&
           tree.selectionCount == 1 &&
           tree.isShowing &&
           !hasSplitterPreview()
  }

  @RequiresEdt
  private fun hasSplitterPreview(): Boolean {
    ThreadingAssertions.softAssertEventDispatchThread()

    // A split-pane diff already previewing beside the tree takes precedence, so this preview stays
    // off.
    return ComponentUtil.getParentOfType(PreviewDiffSplitterComponent::class.java, tree)?.secondComponent != null
  }

  @RequiresEdt
  private fun isCurrentSelection(model: TreeModel, node: ChangesBrowserNode<*>): Boolean {
    ThreadingAssertions.softAssertEventDispatchThread()

    // Focus is required too, so a preview finishing after the user moved elsewhere is dropped;
    // model and node are compared by identity.
    return canPreviewSelection() &&
           tree.hasFocus() &&
           tree.model === model &&
           tree.selectionPath?.lastPathComponent === node
  }

  @RequiresReadLock
  @RequiresBackgroundThread
  private fun getPreviewNavigationRequest(node: ChangesBrowserNode<*>): NavigationRequest? {
    ThreadingAssertions.softAssertReadAccess()
    ThreadingAssertions.softAssertBackgroundThread()

    // Structural nodes supply their own request; the other node kinds resolve a file first.
    if (node is ChangesBrowserStructuralNode) {
      return node.previewNavigationRequest
    }

    val file = when (node) {
      is ChangesBrowserChangeNode -> node.userObject.afterRevision?.file?.virtualFile
      is ChangesBrowserFileNode -> node.userObject
      is ChangesBrowserFilePathNode -> node.userObject.virtualFile
      else -> null
    } ?: return null

    // Directories and deleted files have no source to open.
    if (!file.isValid || file.isDirectory) return null
    return NavigationRequest.sourceNavigationRequest(tree.project, file, -1)
  }

  @RequiresReadLock
  @RequiresBackgroundThread
  private fun getHighlightTarget(node: ChangesBrowserNode<*>): HighlightTarget? {
    ThreadingAssertions.softAssertReadAccess()
    ThreadingAssertions.softAssertBackgroundThread()

    if (node !is ChangesBrowserStructuralNode) return null

    val range = node.previewHighlightRange ?: return null
    val file = node.previewFile ?: return null
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return null

    // Rejects empty ranges and stale ones, e.g. range 10..20 against a 15-character document
    // yields null instead of an out-of-bounds highlight.
    if (range.isEmpty || range.endOffset > document.textLength) return null

    // The stamp is read under the same lock as the length check and is passed on with the range to
    // the highlight.
    return HighlightTarget(file, range, document.modificationStamp)
  }

  /**
   * Only these two kinds yield a file; a structural node uses its preview file, a change node its
   * after-revision file, which is null for a deletion.
   */
  private fun diffFile(node: ChangesBrowserNode<*>): VirtualFile? {
    return when (node) {
      is ChangesBrowserStructuralNode -> node.previewFile
      is ChangesBrowserChangeNode -> node.userObject.afterRevision?.file?.virtualFile
      else -> null
    }
  }

  /**
   * Carries both results of one read action from the background thread back to the EDT.
   */
  private data class PreviewRequest(
    val request: NavigationRequest,
    val highlightTarget: HighlightTarget?,
  )

  /**
   * File, range and document stamp captured together under one read lock.
   */
  private data class HighlightTarget(
    val file: VirtualFile,
    val range: TextRange,
    val modificationStamp: Long,
  )
}
