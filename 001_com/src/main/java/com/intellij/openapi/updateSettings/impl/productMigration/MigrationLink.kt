/*
 * Holds a link's shown text together with its URL.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class MigrationLink(val text: String, val url: String)
