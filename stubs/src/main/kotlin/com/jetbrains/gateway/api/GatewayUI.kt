// Stand-in for the remote-development host's welcome screen: it shows the view of a registered connector or its recent-connections tab, in a frame where there is a display.
package com.jetbrains.gateway.api

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.gateway.welcomeScreen.WELCOME_SCREEN_SELECT_TAB_TOPIC
import com.jetbrains.gateway.welcomeScreen.WelcomeScreenTabSelectionListener
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.awt.GraphicsEnvironment
import javax.swing.AbstractButton
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.text.JTextComponent

class GatewayUI private constructor() {
  private var lifetime: LifetimeDefinition? = null
  private var application: HostApplication? = null
  private var frame: JFrame? = null

  /** What the welcome screen shows. */
  val content: JPanel = JPanel(BorderLayout())

  var lastConnectorId: String? = null
    private set

  /** Shows the view of the connector registered with [id], or its recent-connections tab where [recent]; on the event thread. */
  fun show(id: String, recent: Boolean = false) {
    val application = ApplicationManager.getApplication() as HostApplication
    if (this.application !== application) {
      this.application = application
      application.messageBus.connect().subscribe(WELCOME_SCREEN_SELECT_TAB_TOPIC, object : WelcomeScreenTabSelectionListener {
        override fun selectRecentConnectionsTab(id: String) = show(id, true)
      })
    }
    val connector = application.extensions(CONNECTORS).firstOrNull { application.extensionId(CONNECTORS, it) == id } as GatewayConnector?
                    ?: error("No connector is registered with the id $id")
    reset()
    val lifetime = LifetimeDefinition().also { this.lifetime = it }
    lastConnectorId = id
    setContent(if (recent) connector.createRecentConnectionsView(lifetime, ::setContent) else connector.createView(lifetime).component)
    if (frame == null && !GraphicsEnvironment.isHeadless()) {
      frame = JFrame("Welcome").apply { contentPane = content; setSize(900, 650); defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE; isVisible = true }
    }
  }

  /** Back to the welcome screen's start: the view or tab shown ends. */
  fun reset() {
    lifetime?.terminate()
    lifetime = null
    setContent(null)
  }

  /** Whether the frame is on the screen. */
  val isShown: Boolean get() = frame?.isDisplayable == true

  fun closeFrame() {
    frame?.dispose()
    frame = null
  }

  private fun setContent(component: Component?) {
    content.removeAll()
    component?.let { content.add(it, BorderLayout.CENTER) }
    content.revalidate()
    content.repaint()
  }

  companion object {
    /** The extension point connectors are registered at. */
    const val CONNECTORS: String = "com.jetbrains.gateway.connector"
    private val instance = GatewayUI()

    fun getInstance(): GatewayUI = instance

    /** The texts [component] shows, one a line: labels, buttons, text fields, and each row of a list as its renderer draws it. */
    fun texts(component: Component): List<String> = when {
      !component.isVisible -> emptyList()
      component is JLabel -> listOfNotNull(component.text?.takeIf { it.isNotBlank() })
      component is AbstractButton -> listOfNotNull(component.text?.takeIf { it.isNotBlank() }?.let { "[$it]" })
      component is JTextComponent -> listOf(component.text)
      component is JList<*> -> (0 until component.model.size).map { index ->
        @Suppress("UNCHECKED_CAST") val list = component as JList<Any?>
        texts(list.cellRenderer.getListCellRendererComponent(list, list.model.getElementAt(index), index, false, false)).joinToString(" ")
      }.ifEmpty { listOf("(empty)") }
      component is Container -> component.components.flatMap(::texts)
      else -> emptyList()
    }
  }
}
