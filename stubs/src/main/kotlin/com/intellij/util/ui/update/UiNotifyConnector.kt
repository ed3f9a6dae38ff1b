// Stand-in for the IDE host's UiNotifyConnector and Activatable: told when a component is shown on screen and when it is taken off.
package com.intellij.util.ui.update

import java.awt.Component
import java.awt.event.HierarchyEvent

interface Activatable {
  fun showNotify() {}

  fun hideNotify() {}
}

object UiNotifyConnector {
  /** Told only the first time the component shows; where there is no display, nothing shows, so at once. */
  object Once {
    @JvmStatic fun installOn(component: Component, target: Activatable) {
      if (java.awt.GraphicsEnvironment.isHeadless()) return target.showNotify()
      var done = false
      UiNotifyConnector.installOn(component, object : Activatable {
        override fun showNotify() {
          if (!done) target.showNotify()
          done = true
        }
      })
    }
  }

  @JvmStatic fun installOn(component: Component, target: Activatable) {
    component.addHierarchyListener { event ->
      if (event.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() != 0L) {
        if (component.isShowing) target.showNotify() else target.hideNotify()
      }
    }
  }
}
