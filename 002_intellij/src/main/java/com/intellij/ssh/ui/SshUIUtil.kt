package com.intellij.ssh.ui

import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.ssh.ui.unified.SshConfigComboBox
import com.intellij.ssh.ui.unified.SshConfigConfigurable
import com.intellij.ui.dsl.listCellRenderer.textListCellRenderer
import javax.swing.ListCellRenderer

/** Helpers of the SSH screens. */
object SshUIUtil {
  /** SSH configurations can be made in this product. */
  @JvmStatic
  fun isSshLegallyAvailable(): Boolean = true

  /** Opens the "SSH Configurations" settings page. */
  @JvmStatic
  fun manageSshConfiguration() {
    ShowSettingsUtil.getInstance().showSettingsDialog(null, SshConfigConfigurable.Main::class.java)
  }

  /** Shows a configuration of the combo box by its presentable name. */
  @JvmStatic
  fun createDataWrapperRenderer(): ListCellRenderer<SshConfigComboBox.DataWrapper?> = textListCellRenderer { it?.presentableName }
}
