/*
 * Base for card-editor tables whose items are edited in a settings dialog: a subclass supplies a
 * Configurable for each item, and the dialog's result is returned as the edit outcome.
 */
package com.intellij.docker.settings

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.remoteServer.util.Column

import java.awt.Component

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class ConfigurableAwareTableWithCardEditor<T, C : Column<T>>(columns: Array<C>) : TableWithCardEditor<T, C>(*columns) {
  override fun showDialogAndGetResult(item: T?): Boolean {
    return ShowSettingsUtil.getInstance().editConfigurable(
      panel as Component?,
      createItemConfigurable(item)
    )
  }

  /**
   * Called each time the dialog opens, so every edit gets a fresh Configurable.
   */
  protected abstract fun createItemConfigurable(item: T?): Configurable
}
