package com.intellij.openapi.updateSettings.impl.productMigration

import org.jetbrains.annotations.ApiStatus.Internal

/**
 * Image set of the migration offer: the source product logo, the target product logo and an optional background.
 */
@Internal
class MigrationImages(val sourceLogo: MigrationImage,
                      val targetLogo: MigrationImage,
                      val background: MigrationImage?)
