/*
 * Shows a temporary highlight over a text range in the project's selected preview-tab text editor,
 * and finds or highlights lines in diff viewers. `highlight` checks that the selected editor still
 * shows the given file at the given modification stamp in a preview tab, then draws the highlight
 * under a `resources` disposable. Every listener added afterwards is also parented to `resources`
 * and calls `clear`, which disposes the returned `lifetime`; that releases `resources` on the EDT,
 * taking the highlight and all listeners with it. `lifetime` is also a child of the service, so
 * disposing the service removes any remaining highlight.
 */
package com.intellij.platform.vcs.impl.frontend.ui

import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.diff.impl.DiffRequestProcessor
import com.intellij.diff.tools.util.base.DiffViewerBase
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.AnActionListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.editor.event.EditorMouseEvent
import com.intellij.openapi.editor.event.EditorMouseListener
import com.intellij.openapi.editor.event.SelectionEvent
import com.intellij.openapi.editor.event.SelectionListener
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.RegistryManager
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserStructuralNode
import com.intellij.openapi.vcs.changes.ui.StructuralChangesPreviewHighlighter
import com.intellij.openapi.vcs.changes.ui.highlightStructuralPreview
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.awt.event.KeyListener
import javax.swing.JComponent

class StructuralChangesPreviewHighlighterImpl(
  private val project: Project,
) : StructuralChangesPreviewHighlighter, Disposable {
  @RequiresEdt
  override fun highlight(file: VirtualFile, range: TextRange, modificationStamp: Long): Disposable? {
    ThreadingAssertions.softAssertEventDispatchThread()
    // A disposed project or a deleted file yields null, so callers must handle getting no
    // highlight.
    if (project.isDisposed || !file.isValid) return null

    val fileEditorManager = FileEditorManager.getInstance(project)
    val textEditor = fileEditorManager.selectedEditor as? TextEditor ?: return null
    val editor = textEditor.editor
    // `selectedEditor` can be a TextEditor whose editor is not the one `selectedTextEditor`
    // reports; this identity check makes sure the highlight goes into the editor the user is
    // actually looking at.
    if (editor !== fileEditorManager.selectedTextEditor) return null
    if (editor.isDisposed || editor.virtualFile != file) return null
    // A stamp mismatch means the document changed after the range was computed, so the offsets may
    // be stale; for example, a range computed at stamp 5 is refused once the document is at stamp
    // 6.
    if (editor.document.modificationStamp != modificationStamp) return null

    val composite = (fileEditorManager as? FileEditorManagerImpl)?.getComposite(textEditor) ?: return null
    // Highlights are only drawn in preview tabs.
    if (!composite.isPreview) return null

    val highlight = highlightStructuralPreview(editor, range) ?: return null
    val resources = Disposer.newDisposable("Structural changes preview highlight")

    // Disposal may be requested from any thread; resources are always released on EDT
    val lifetime = Disposable {
      val app = ApplicationManager.getApplication()
      if (app.isDispatchThread) {
        Disposer.dispose(resources)
      }
      else {
        app.invokeLater({ Disposer.dispose(resources) }, ModalityState.any())
      }
    }
    // Making `lifetime` a child of the service means disposing the service also runs the
    // EDT-dispatching release below.
    Disposer.register(this, lifetime)
    // The highlight belongs to `resources`, so it disappears whenever `resources` is released,
    // whether through `clear` or through service disposal.
    Disposer.register(resources, highlight)

    val component = editor.component
    repaintOnDimStrengthChange(component, resources)

    // Every trigger below ends the highlight through this one runnable by disposing `lifetime`,
    // never `resources` directly, so the release always happens on the EDT.
    val clear = Runnable { Disposer.dispose(lifetime) }

    // Runs after each dispatched IDE event and clears the highlight once the tab is no longer a
    // preview.
    IdeEventQueue.getInstance().addPostprocessor({
      if (!composite.isPreview) {
        clear.run()
      }
      false
    }, resources)

    // Any caret movement, addition or removal counts as user interaction and clears the highlight.
    editor.caretModel.addCaretListener(object : CaretListener {
      override fun caretPositionChanged(event: CaretEvent) = clear.run()
      override fun caretAdded(event: CaretEvent) = clear.run()
      override fun caretRemoved(event: CaretEvent) = clear.run()
    }, resources)

    editor.selectionModel.addSelectionListener(object : SelectionListener {
      override fun selectionChanged(event: SelectionEvent) = clear.run()
    }, resources)

    editor.document.addDocumentListener(object : DocumentListener {
      // Clearing before the change is applied means the highlight is never shown over text whose
      // offsets have shifted.
      override fun beforeDocumentChange(event: DocumentEvent) = clear.run()
    }, resources)

    editor.addEditorMouseListener(object : EditorMouseListener {
      override fun mousePressed(event: EditorMouseEvent) = clear.run()
    }, resources)

    val keyListener: KeyListener = object : KeyAdapter() {
      override fun keyPressed(event: KeyEvent) = clear.run()
    }
    editor.contentComponent.addKeyListener(keyListener)
    // A plain Swing key listener has no disposable overload, so removing it is registered on
    // `resources` by hand.
    Disposer.register(resources, Disposable { editor.contentComponent.removeKeyListener(keyListener) })

    EditorFactory.getInstance().addEditorFactoryListener(object : EditorFactoryListener {
      override fun editorReleased(event: EditorFactoryEvent) {
        // The event fires for every editor, so only the release of this editor clears.
        if (event.editor === editor) clear.run()
      }
    }, resources)

    project.messageBus.connect(resources).subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, object : FileEditorManagerListener {
      override fun selectionChanged(event: FileEditorManagerEvent) {
        // Switching to any other file editor clears; reselecting the same editor keeps the
        // highlight.
        if (event.newEditor !== textEditor) clear.run()
      }
    })

    ApplicationManager.getApplication().messageBus.connect(resources).subscribe(AnActionListener.TOPIC, object : AnActionListener {
      override fun beforeActionPerformed(action: AnAction, event: AnActionEvent) {
        // Only actions whose data context targets this editor clear; actions elsewhere in the IDE
        // leave the highlight in place.
        if (event.getData(CommonDataKeys.EDITOR) === editor) clear.run()
      }
      override fun beforeEditorTyping(c: Char, dataContext: DataContext) {
        if (CommonDataKeys.EDITOR.getData(dataContext) === editor) clear.run()
      }
    })

    // The caller owns `lifetime` and may dispose it from any thread to remove the highlight early.
    return lifetime
  }

  @RequiresEdt
  override fun findDiffViewer(diffFile: VirtualFile): DiffViewerBase? {
    ThreadingAssertions.softAssertEventDispatchThread()
    // Takes the first diff editor for the file whose processor's active viewer is a
    // DiffViewerBase; returns null if none matches.
    return FileEditorManager.getInstance(project).getAllEditors(diffFile)
      .filterIsInstance<DiffEditorViewerFileEditor>()
      .firstNotNullOfOrNull { (it.editorViewer as? DiffRequestProcessor)?.activeViewer as? DiffViewerBase }
  }

  @RequiresEdt
  override fun highlightDiff(viewer: DiffViewerBase, lines: ChangesBrowserStructuralNode.DiffLines): Disposable {
    ThreadingAssertions.softAssertEventDispatchThread()
    // The highlight is applied straight away and scrolls the viewer to the lines; the caller
    // disposes it to remove it.
    return StructuralDiffPreviewHighlight(viewer, lines).also { it.apply(scroll = true) }
  }

  /**
   * Holds no state of its own; disposing the service still disposes every `lifetime` registered
   * under it.
   */
  override fun dispose() {}
}

/**
 * Repaints the component whenever the dim registry value changes; the listener is removed together
 * with `parentDisposable`.
 */
fun repaintOnDimStrengthChange(component: JComponent, parentDisposable: Disposable) {
  RegistryManager.getInstance().get("vcs.show.structural.changes.dim")
    .addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) = component.repaint()
    }, parentDisposable)
}
