package com.intellij.openapi.updateSettings.impl.productMigration

import org.jetbrains.annotations.ApiStatus

/**
 * The URLs of an image for the light and the dark theme.
 */
@ApiStatus.Internal
class MigrationImage(val light: String, val dark: String)
