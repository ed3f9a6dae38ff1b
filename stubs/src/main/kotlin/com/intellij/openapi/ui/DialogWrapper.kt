// Stand-in for the IDE host's DialogWrapper: a real JDialog (modal unless set otherwise) with its center panel and buttons; with no display,
// it prints its texts (GatewayUI.texts) to stdout and ends as cancelled instead, or hands itself to the test's handler (TestDialogManager) where a test set one.
package com.intellij.openapi.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.gateway.api.GatewayUI
import java.awt.Dimension
import java.awt.BorderLayout
import java.awt.Component
import java.awt.GraphicsEnvironment
import java.awt.event.ActionEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.JRootPane

abstract class DialogWrapper(project: Project?) : DialogWrapperFocus() {
  var title: String = ""
  private var dialog: JDialog? = null
  private lateinit var centerPanel: JComponent
  private lateinit var southPanel: JComponent

  /** Whether showing the dialog blocks the other windows and the caller until it closes. */
  var isModal: Boolean = true

  /** The dialog's content: its center panel and buttons. */
  val contentPane: JPanel = JPanel(BorderLayout())

  /** Disposed when the dialog closes. */
  val disposable: Disposable = Disposer.newDisposable("DialogWrapper")

  /** The pane the dialog's default button is set on; where there is no display, it stands for the window too. */
  val rootPane: JRootPane = JRootPane()

  /** The dialog's window once it shows; before, and with no display, the root pane. */
  val window: Component get() = dialog ?: rootPane

  var exitCode: Int = CANCEL_EXIT_CODE
    private set

  val okAction: Action = object : AbstractAction("OK") {
    override fun actionPerformed(e: ActionEvent?) {
      doOKAction()
    }
  }

  protected val myOKAction: Action get() = okAction

  val cancelAction: Action = object : AbstractAction("Cancel") {
    override fun actionPerformed(e: ActionEvent?) {
      doCancelAction()
    }
  }

  var isOKActionEnabled: Boolean
    get() = okAction.isEnabled
    set(value) {
      okAction.isEnabled = value
    }

  protected abstract fun createCenterPanel(): JComponent

  protected fun setOKButtonText(text: String) {
    okAction.putValue(Action.NAME, text)
  }

  protected open fun createActions(): Array<Action> = arrayOf(okAction, cancelAction)

  /** The buttons of [createActions]. */
  protected open fun createSouthPanel(): JComponent = JPanel().apply { createActions().forEach { add(JButton(it)) } }

  /** The pane of the dialog's window. */
  protected open fun createContentPane(): JComponent = contentPane

  /** Writes what the dialog's fields show to what they are bound to. */
  protected open fun applyFields() {}

  /** Frees what the dialog holds; called once it closes. */
  open fun dispose() {}

  /** The size the dialog first shows with; null for the size of its content. */
  protected open fun getInitialSize(): Dimension? = null

  /** The host keeps the dialog's size under this key; the stand-in keeps none. */
  protected open fun getDimensionServiceKey(): String? = null

  protected fun init() {
    centerPanel = createCenterPanel()
    southPanel = createSouthPanel()
    contentPane.add(centerPanel, BorderLayout.CENTER)
    contentPane.add(southPanel, BorderLayout.SOUTH)
  }

  /** A panel of the UI DSL is applied first; the dialog stays open while one of its rules fails. */
  protected open fun doOKAction() {
    if (::centerPanel.isInitialized && (centerPanel as? com.intellij.ui.dsl.builder.DialogPanel)?.validateAndApply()?.isNotEmpty() == true) return
    close(OK_EXIT_CODE)
  }

  /** Shows the dialog and tells whether it closed with OK. */
  fun showAndGet(): Boolean {
    show()
    return exitCode == OK_EXIT_CODE
  }

  fun close(exitCode: Int) {
    this.exitCode = exitCode
    dialog?.dispose()
    Disposer.dispose(disposable)
    dispose()
  }

  open fun doCancelAction() {
    close(CANCEL_EXIT_CODE)
  }

  fun show() {
    if (GraphicsEnvironment.isHeadless()) {
      TestDialogManager.handler?.let { return it(this) }
      println(title)
      GatewayUI.texts(centerPanel).forEach(::println)
      // No one can answer it: it ends as cancelled.
      doCancelAction()
      return
    }
    val dialog = object : JDialog(null as java.awt.Frame?, title, isModal) {
      private var layoutPending = false

      // Content that changes once the dialog shows is laid out again: the window is validated, and grows to its content.
      override fun invalidate() {
        super.invalidate()
        if (isShowing && !layoutPending) {
          layoutPending = true
          javax.swing.SwingUtilities.invokeLater {
            layoutPending = false
            validate()
          }
        }
      }

      override fun validate() {
        val screen = graphicsConfiguration.bounds
        val grown = java.awt.Dimension(minOf(maxOf(preferredSize.width, width), screen.width), minOf(maxOf(preferredSize.height, height), screen.height))
        if (isShowing && grown != size) {
          size = grown
          setLocationRelativeTo(null)
        }
        super.validate()
      }
    }.apply {
      contentPane = createContentPane()
      rootPane.defaultButton = this@DialogWrapper.rootPane.defaultButton
      pack()
      getInitialSize()?.let { size = it }
      setLocationRelativeTo(null)
      // Closing the window cancels the dialog.
      defaultCloseOperation = JDialog.DO_NOTHING_ON_CLOSE
      addWindowListener(object : WindowAdapter() {
        override fun windowOpened(e: WindowEvent?) {
          getPreferredFocusedComponent()?.requestFocusInWindow()
        }

        override fun windowClosing(e: WindowEvent?) = doCancelAction()
      })
    }
    // Set before it shows: a modal dialog shows until it closes, and closing disposes it.
    this.dialog = dialog
    dialog.isVisible = true
  }

  companion object {
    const val OK_EXIT_CODE: Int = 0
    const val CANCEL_EXIT_CODE: Int = 1
  }
}
