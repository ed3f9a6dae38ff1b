/*
 * Declares a suspendable migration step that receives a SettingsContext, plus the extension point
 * names under which application-level and project-level migrations are registered.
 */
package com.intellij.platform.settings.v2

import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
interface SettingsMigration {

  suspend fun migrate(context: SettingsContext)

  @ApiStatus.Internal
  companion object {
    val APP_EP_NAME: ExtensionPointName<SettingsMigration> = ExtensionPointName("com.intellij.settings.v2.appMigration")

    val PROJECT_EP_NAME: ExtensionPointName<SettingsMigration> = ExtensionPointName("com.intellij.settings.v2.projectMigration")
  }
}
