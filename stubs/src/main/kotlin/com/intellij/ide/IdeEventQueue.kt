// Stand-in for the IDE host's IdeEventQueue: postprocessors see each event after it is dispatched.
package com.intellij.ide

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.awt.AWTEvent
import java.awt.EventQueue
import java.awt.Toolkit
import java.util.concurrent.CopyOnWriteArrayList

class IdeEventQueue private constructor() : EventQueue() {
  private val postprocessors = CopyOnWriteArrayList<(AWTEvent) -> Boolean>()

  fun addPostprocessor(postprocessor: (AWTEvent) -> Boolean, parentDisposable: Disposable) {
    postprocessors += postprocessor
    Disposer.register(parentDisposable) { postprocessors -= postprocessor }
  }

  override fun dispatchEvent(event: AWTEvent) {
    super.dispatchEvent(event)
    postprocessors.forEach { it(event) }
  }

  companion object {
    /**
     * Pushed onto the system queue only on the first getInstance call, unlike the platform, which
     * installs it at startup.
     */
    private val queue by lazy { IdeEventQueue().also { Toolkit.getDefaultToolkit().systemEventQueue.push(it) } }

    @JvmStatic fun getInstance(): IdeEventQueue = queue
  }
}
