/*
 * Shows the migration offer as a modal dialog built from a MigrationOfferContent. The dialog shows
 * an optional background image, source and target logos joined by an arrow, the title, body,
 * bullet lines and an optional learn-more link, all wrapped at a scaled fixed width. It has no
 * standard actions; the south panel holds two text buttons instead. The primary one, also the
 * default and focused button, closes with OK and then starts the migration update; the secondary
 * one cancels, which also asks the update widget state to remind later.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.ide.ui.laf.darcula.ui.DarculaButtonUI
import com.intellij.openapi.application.productMigration.MigrationImageData
import com.intellij.openapi.application.productMigration.migrationSvgIcon
import com.intellij.openapi.application.productMigration.plainTextArea
import com.intellij.openapi.application.productMigration.plainTextButton
import com.intellij.openapi.application.productMigration.plainTextLink
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.updateSettings.impl.IdeUpdateWidgetState
import com.intellij.ui.JBColor
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBFont
import com.intellij.util.ui.JBUI
import javax.swing.Action
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent

/**
 * Unscaled width for text areas and the background image; JBUI.scale adapts it to the screen
 * scale.
 */
private const val CONTENT_WIDTH = 480

private const val LOGO_SIZE = 64

/**
 * Caps the background image height so that a tall drawing stays within this unscaled bound.
 */
private const val MAX_BACKGROUND_HEIGHT = 160

/**
 * The modal dialog announcing the Unified IDE.
 */
internal class MigrationOfferDialog(
  private val project: Project?,
  private val content: MigrationOfferContent,
) : DialogWrapper(project) {

  private val offer = content.offer

  /**
   * Created once at construction, so that focus and the south panel use the same button; the
   * dialog closes before the update starts.
   */
  private val primaryButton = plainTextButton(offer.primaryButton) {
    close(OK_EXIT_CODE)
    startMigrationUpdate(project, content)
  }

  init {
    title = offer.title
    // init() builds the dialog, so the window is available only afterwards and its accessible
    // description must be set after this call.
    init()
    window.accessibleContext.accessibleDescription = offer.body
  }

  override fun getPreferredFocusedComponent(): JComponent {
    return primaryButton
  }

  override fun createActions(): Array<Action> {
    // Returning no actions keeps DialogWrapper from adding its usual buttons; createSouthPanel
    // supplies them instead.
    return emptyArray()
  }

  override fun createCenterPanel(): JComponent {
    val contentWidth = JBUI.scale(CONTENT_WIDTH)
    val logoSize = JBUI.scale(LOGO_SIZE)
    return panel {
      content.background?.let { drawing ->
        row {
          icon(svgIcon(drawing, contentWidth, JBUI.scale(MAX_BACKGROUND_HEIGHT)))
        }
      }
      row {
        icon(svgIcon(content.sourceLogo, logoSize, logoSize))
        icon(AllIcons.General.ArrowRight)
        icon(svgIcon(content.targetLogo, logoSize, logoSize))
      }
      row {
        cell(plainTextArea(offer.title, JBFont.h2().asBold(), contentWidth))
      }
      row {
        cell(plainTextArea(offer.body, JBFont.label(), contentWidth))
      }
      offer.bullets.forEach { bullet ->
        row {
          // Each bullet gets its own row, prefixed with a bullet character.
          cell(plainTextArea("\u2022 $bullet", JBFont.label(), contentWidth))
        }
      }
      offer.learnMore?.let { learnMore ->
        row {
          cell(plainTextLink(learnMore.text) { BrowserUtil.browse(learnMore.url, project) })
        }
      }
    }
  }

  override fun createSouthPanel(): JComponent {
    primaryButton.putClientProperty(DarculaButtonUI.DEFAULT_STYLE_KEY, true)
    // Making it the default button lets Enter trigger the primary action.
    rootPane.defaultButton = primaryButton
    val secondaryButton = plainTextButton(offer.secondaryButton) { doCancelAction() }
    return panel {
      row {
        cell(secondaryButton).align(AlignX.RIGHT).resizableColumn()
        cell(primaryButton)
      }
    }
  }

  /**
   * Runs for the secondary button and for the usual dialog cancel paths such as Escape, so every
   * dismissal schedules a reminder.
   */
  override fun doCancelAction() {
    IdeUpdateWidgetState.getInstance().remindMeLater()
    super.doCancelAction()
  }

  private fun svgIcon(image: MigrationImageData, maxWidth: Int, maxHeight: Int): Icon {
    // The last argument selects the dark rendering whenever the current theme is not bright.
    return migrationSvgIcon(image, maxWidth, maxHeight, !JBColor.isBright())
  }
}
