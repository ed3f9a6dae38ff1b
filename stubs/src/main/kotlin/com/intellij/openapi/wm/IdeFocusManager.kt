// Stand-in for the IDE host's IdeFocusManager and IdeFrame: the host stand-in has no windows, only the frame last focused.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

class IdeFrame(val project: Project?)

class IdeFocusManager private constructor() {
  @Volatile
  var lastFocusedFrame: IdeFrame? = null

  fun requestFocus(component: java.awt.Component, forced: Boolean) {
    component.requestFocusInWindow()
  }

  companion object {
    private val global = IdeFocusManager()

    @JvmStatic fun getGlobalInstance(): IdeFocusManager = global
  }
}
