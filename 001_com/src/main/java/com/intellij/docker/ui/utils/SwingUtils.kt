/*
 * Finds which child of a list cell's rendered component lies under a mouse event.
 * getElementUnderMouse picks the cell at the mouse point and asks the renderer for that cell's
 * component. getDeepestRendererComponentByEvent then lays that component over the cell's bounds
 * and hit-tests the point.
 */
package com.intellij.docker.ui.utils

import com.intellij.ui.components.JBList

import java.awt.Component
import java.awt.event.MouseEvent

import javax.swing.JComponent
import javax.swing.SwingUtilities

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
fun <T> JBList<T>.getDeepestRendererComponentByEvent(
  rendererComponent: Component,
  index: Int,
  e: MouseEvent,
): JComponent? {
  val nodeBounds = getCellBounds(index, index)
  // The renderer is attached to the list only for the hit test, giving it a parent for layout and
  // point conversion. It is removed again before returning.
  add(rendererComponent)
  // A cell with a positive width is shifted right by one pixel and narrowed by the same amount;
  // a zero-width cell keeps its bounds.
  val shiftedXBound = if (nodeBounds.width > 0) nodeBounds.x + 1 else nodeBounds.x
  val shiftedWidth = if (nodeBounds.width > 0) nodeBounds.width - 1 else nodeBounds.width
  // For example, a cell at x=0 with width 200 places the renderer at x=1 with width 199.
  rendererComponent.setBounds(shiftedXBound, nodeBounds.y, shiftedWidth, nodeBounds.height)
  rendererComponent.validate()
  val componentPoint = SwingUtilities.convertPoint(e.component, e.point, rendererComponent)
  val deepestComponentAt = SwingUtilities.getDeepestComponentAt(rendererComponent, componentPoint.x, componentPoint.y)
  // A deepest component that is not a JComponent gives null.
  val activeComponent = deepestComponentAt as? JComponent
  remove(rendererComponent)
  return activeComponent
}

@ApiStatus.Internal
fun <T> JBList<T>.getElementUnderMouse(e: MouseEvent): JComponent? {
  val index = locationToIndex(e.point)
  if (index == -1) {
    return null
  }

  // selectedIndex is the lowest selected index, so with several rows selected only that row is
  // rendered as selected.
  val isSelected = selectedIndex == index
  val model = model
  val rendererComponent = cellRenderer.getListCellRendererComponent(this, model.getElementAt(index), index, isSelected, false)
  return getDeepestRendererComponentByEvent(rendererComponent, index, e)
}
