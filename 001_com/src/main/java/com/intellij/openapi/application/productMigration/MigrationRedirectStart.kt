/*
 * Kinds of redirected start; waits marks those that wait for the Unified IDE's exit code.
 */
package com.intellij.openapi.application.productMigration

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
enum class MigrationRedirectStart(val waits: Boolean) {
  OPEN(false),
  OPEN_AND_WAIT(true),
  GUI_COMMAND(true),
}
