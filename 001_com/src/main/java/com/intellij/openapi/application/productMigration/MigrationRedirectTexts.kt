/*
 * Four strings for the redirect window: window title, heading, body and button label.
 */
package com.intellij.openapi.application.productMigration

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class MigrationRedirectTexts(val windowTitle: String, val title: String, val body: String, val primaryButton: String)
