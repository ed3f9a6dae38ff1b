package com.intellij.openapi.updateSettings.impl.productMigration

import org.jetbrains.annotations.ApiStatus

/**
 * The texts shown once the Unified IDE is installed: the notification title and the restart action.
 */
@ApiStatus.Internal
class MigrationReadyTexts(val title: String, val action: String)
