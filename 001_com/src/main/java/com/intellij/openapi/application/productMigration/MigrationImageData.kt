package com.intellij.openapi.application.productMigration

import org.jetbrains.annotations.ApiStatus

/**
 * An SVG image for the light and the dark theme.
 */
@ApiStatus.Internal
class MigrationImageData(val light: ByteArray, val dark: ByteArray)
