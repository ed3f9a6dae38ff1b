/*
 * Shows a finished report string as read-only, scrollable text with a single OK button.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import java.awt.Dimension
import javax.swing.Action
import javax.swing.JComponent

/**
 * Scrollable plain-text report for [SettingsContextDumpAction].
 */
internal class SettingsContextReportDialog(
  project: Project,
  reportTitle: String,
  private val report: String,
) : DialogWrapper(project) {

  init {
    title = reportTitle
    // Builds the dialog, which calls createCenterPanel. report is a constructor property, so it is
    // already assigned at that point.
    init()
  }

  override fun createCenterPanel(): JComponent {
    val textArea = JBTextArea(report).apply { isEditable = false }
    // Fixed preferred size of 800×400; longer reports scroll.
    return JBScrollPane(textArea).apply { preferredSize = Dimension(800, 400) }
  }

  override fun createActions(): Array<Action> = arrayOf(okAction)
}
