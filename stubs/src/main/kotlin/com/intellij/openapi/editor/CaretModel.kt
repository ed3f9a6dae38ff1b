// Stand-in for the IDE host's caret, selection and scrolling models of an editor.
package com.intellij.openapi.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.event.SelectionListener
import java.awt.Rectangle

interface CaretModel {
  fun addCaretListener(listener: CaretListener, parentDisposable: Disposable)

  fun moveToLogicalPosition(position: LogicalPosition)
}

interface SelectionModel {
  fun addSelectionListener(listener: SelectionListener, parentDisposable: Disposable)
}

interface ScrollingModel {
  val visibleArea: Rectangle

  fun scrollVertically(scrollOffset: Int)
}
