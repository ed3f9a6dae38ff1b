// Stand-in for the IDE host's notifications (NotificationGroupManager, NotificationGroup, Notification, NotificationAction, NotificationType): shown on stderr and kept in the list of shown ones; with a display, one with actions is also a small window with a button each.
package com.intellij.notification

import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.Font
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.BorderFactory
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingUtilities

enum class NotificationType { INFORMATION, WARNING, ERROR }

class NotificationGroup(val displayId: String) {
  fun createNotification(title: String, content: String, type: NotificationType): Notification = Notification(this, title, content, type)

  companion object {
    @JvmStatic fun balloonGroup(displayId: String, title: String? = null): NotificationGroup = NotificationGroup(displayId)
  }
}

open class Notification(val group: NotificationGroup, val title: String, val content: String, val type: NotificationType) {
  constructor(groupId: String, title: String, content: String, type: NotificationType) : this(NotificationGroup(groupId), title, content, type)

  enum class CollapseActionsDirection { KEEP_LEFTMOST, KEEP_RIGHTMOST }

  /** The host shows the actions that do not fit in a drop-down; the stand-in prints them all. */
  fun setCollapseDirection(direction: CollapseActionsDirection): Notification = this

  fun setDropDownText(text: String): Notification = this

  val actions: MutableList<NotificationAction> = ArrayList()
  @Volatile var isExpired: Boolean = false
    private set

  /** The window of a notification with actions, where there is a display. */
  private var window: JDialog? = null

  fun expire() {
    isExpired = true
    SwingUtilities.invokeLater { window?.dispose() }
  }
  var displayId: String? = null
    private set

  fun addAction(action: NotificationAction): Notification = apply {
    actions += action
    action.notification = this
  }

  fun addActions(list: Collection<NotificationAction>): Notification = apply { list.forEach(::addAction) }

  fun setDisplayId(id: String): Notification = apply { displayId = id }

  fun notify(project: Project?) {
    System.err.println("NOTIFICATION [$type] $title" + (if (content.isEmpty()) "" else ": $content") +
                       actions.joinToString("") { " [${it.text}]" })
    NotificationGroupManager.shown += this
    if (actions.isNotEmpty() && !GraphicsEnvironment.isHeadless()) SwingUtilities.invokeLater(::show)
  }

  /** As the host's balloon: its title, its text and a button for each action, in the screen's lower right corner; a click performs the action. */
  private fun show() {
    if (isExpired) return
    val dialog = JDialog(null as Frame?, title, false)
    dialog.contentPane = JPanel(BorderLayout(8, 8)).apply {
      border = BorderFactory.createEmptyBorder(8, 8, 8, 8)
      add(JLabel(title).apply { font = font.deriveFont(Font.BOLD) }, BorderLayout.NORTH)
      add(JLabel(content), BorderLayout.CENTER)
      add(JPanel(FlowLayout(FlowLayout.LEFT, 4, 0)).apply {
        actions.forEach { action -> add(JButton(action.text).apply { addActionListener { action.perform() } }) }
      }, BorderLayout.SOUTH)
    }
    dialog.pack()
    val screen = GraphicsEnvironment.getLocalGraphicsEnvironment().maximumWindowBounds
    dialog.setLocation(screen.x + screen.width - dialog.width - 16, screen.y + screen.height - dialog.height - 16)
    window = dialog
    dialog.isVisible = true
  }
}

class NotificationAction(val text: String, private val action: Runnable) {
  /** The notification it was added to. */
  var notification: Notification? = null

  fun perform() = action.run()

  companion object {
    /** Performing it expires its notification. */
    @JvmStatic fun createSimpleExpiring(text: String, action: Runnable): NotificationAction = createExpiring(text) { _, _ -> action.run() }

    @JvmStatic fun createSimple(text: String, action: Runnable): NotificationAction = NotificationAction(text, action)

    /** Performing it expires its notification; the event has no project, as the host stand-in's notifications are performed from code. */
    @JvmStatic
    fun createExpiring(text: String, action: (com.intellij.openapi.actionSystem.AnActionEvent, Notification) -> Unit): NotificationAction {
      lateinit var result: NotificationAction
      result = NotificationAction(text) {
        val notification = result.notification!!
        notification.expire()
        action(com.intellij.openapi.actionSystem.AnActionEvent(null), notification)
      }
      return result
    }
  }
}

class NotificationGroupManager {
  fun getNotificationGroup(id: String): NotificationGroup = NotificationGroup(id)

  companion object {
    private val instance = NotificationGroupManager()

    /** The notifications shown in this run, oldest first. */
    val shown: MutableList<Notification> = CopyOnWriteArrayList()

    @JvmStatic fun getInstance(): NotificationGroupManager = instance
  }
}
