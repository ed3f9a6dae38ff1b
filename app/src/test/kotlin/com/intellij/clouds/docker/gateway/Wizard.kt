package com.intellij.clouds.docker.gateway

import com.intellij.host.Launcher
import com.jetbrains.gateway.api.GatewayUI
import java.awt.Component
import java.awt.Container
import javax.swing.AbstractButton
import javax.swing.SwingUtilities

/** The Dev Containers connector's wizard, as the start opens it on the welcome screen, used as a person does on the event thread. */
class Wizard {
  val screen: Container = Launcher.connector("Gateway.Docker.Recent.Connections")

  fun <T> onEdt(action: () -> T): T {
    if (SwingUtilities.isEventDispatchThread()) return action()
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(action) }
    return result!!.getOrThrow()
  }

  /** The shown component of [type] that [which] takes. */
  fun <T : Component> find(type: Class<T>, which: (T) -> Boolean = { true }): T = onEdt {
    fun all(c: Component): Sequence<Component> =
      if (!c.isVisible) emptySequence() else sequenceOf(c) + ((c as? Container)?.components?.asSequence()?.flatMap(::all) ?: emptySequence())
    all(screen).filterIsInstance(type).first(which)
  }

  fun button(text: String): AbstractButton = find(AbstractButton::class.java) { it.text == text }

  val isNextEnabled: Boolean get() = onEdt { button("Next").isEnabled }

  fun click(text: String) = onEdt { button(text).doClick() }

  /** Back to the welcome screen's start: the wizard ends. */
  fun close() = onEdt { GatewayUI.getInstance().reset() }
}
