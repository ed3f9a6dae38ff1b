// Stand-in for the IDE host's editor listeners and events: carets, selections, mouse presses and editors made or released.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition

class CaretEvent(val editor: Editor, val oldPosition: LogicalPosition, val newPosition: LogicalPosition)

interface CaretListener {
  fun caretPositionChanged(event: CaretEvent) {}

  fun caretAdded(event: CaretEvent) {}

  fun caretRemoved(event: CaretEvent) {}
}

class SelectionEvent(val editor: Editor)

fun interface SelectionListener {
  fun selectionChanged(event: SelectionEvent)
}

class EditorMouseEvent(val editor: Editor, val mouseEvent: java.awt.event.MouseEvent)

interface EditorMouseListener {
  fun mousePressed(event: EditorMouseEvent) {}
}

class EditorFactoryEvent(val editor: Editor)

interface EditorFactoryListener {
  fun editorReleased(event: EditorFactoryEvent) {}
}
