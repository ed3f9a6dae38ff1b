// Stand-in for the IDE host's ClickListener: mouse clicks on a component, with their count.
package com.intellij.ui

import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

abstract class ClickListener {
  private val listener = object : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent) {
      if (onClick(e, e.clickCount)) e.consume()
    }
  }

  /** True when the click is handled and goes no further. */
  abstract fun onClick(event: MouseEvent, clickCount: Int): Boolean

  fun installOn(component: Component) = component.addMouseListener(listener)

  fun uninstall(component: Component) = component.removeMouseListener(listener)
}
