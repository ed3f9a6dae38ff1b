package com.intellij.docker.composeFile.inlays

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.EditorMouseEvent
import com.intellij.openapi.editor.event.EditorMouseMotionListener
import com.intellij.openapi.util.Key
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.containers.ContainerUtil

/**
 * Centralized [EditorMouseMotionListener] that dispatches per-editor mouse
 * movement to the [LineHoverAwarePresentation]s attached to that editor.
 * Presentations are notified only when the hovered visual line changes.
 */
internal object EditorLineHoverTracker {

  private val STATE_KEY = Key.create<EditorState>("DockerComposeLineHoverTrackerState")

  private class EditorState : EditorMouseMotionListener {
    // Weak set, so the tracker does not keep presentations alive; collected ones drop out without
    // explicit unregistration.
    private val registrations: MutableSet<LineHoverAwarePresentation> = ContainerUtil.createWeakSet()
    // Starts at -1, which no visual line has, so the first mouse move always notifies.
    private var lastVisualLine = -1

    fun add(p: LineHoverAwarePresentation) {
      registrations.add(p)
    }

    override fun mouseMoved(e: EditorMouseEvent) {
      val currentLine = e.visualPosition.line
      if (currentLine == lastVisualLine) return
      lastVisualLine = currentLine
      // A presentation whose range marker is no longer valid receives a null end offset.
      registrations.forEach { r ->
        r.applyUpdate(currentLine, r.rangeMarker.takeIf { it.isValid }?.endOffset)
      }
    }
  }

  /** Ensures [p] is updated on every mouse motion in [editor]. */
  @RequiresEdt
  fun register(editor: Editor, p: LineHoverAwarePresentation) {
    // One EditorState per editor, stored in user data, so the motion listener is added only on the
    // first registration.
    val state = editor.getUserData(STATE_KEY) ?: EditorState().also {
      editor.putUserData(STATE_KEY, it)
      editor.addEditorMouseMotionListener(it)
    }
    state.add(p)
  }
}
