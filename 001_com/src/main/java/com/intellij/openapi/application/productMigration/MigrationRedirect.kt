package com.intellij.openapi.application.productMigration

import java.nio.file.Path

import org.jetbrains.annotations.ApiStatus

/**
 * content and launcher are nullable, so callers must handle either being absent.
 */
@ApiStatus.Internal
class MigrationRedirect(val state: MigrationState, val waits: Boolean, val content: MigrationRedirectContent?, val launcher: Path?)
