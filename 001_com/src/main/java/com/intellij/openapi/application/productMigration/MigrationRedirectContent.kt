/*
 * Pairs the redirect window's texts with the source and target logos shown in it.
 */
package com.intellij.openapi.application.productMigration

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class MigrationRedirectContent(val texts: MigrationRedirectTexts, val sourceLogo: MigrationImageData, val targetLogo: MigrationImageData)
