/*
 * Turns an optional URI and file paths into arguments: the URI first, then each path made
 * absolute.
 */
package com.intellij.openapi.application.productMigration

import java.nio.file.Path

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class MigrationOpenRequests(val files: List<Path>, val uri: String?) {
  fun toArguments(): List<String> = listOfNotNull(uri) + files.map { it.toAbsolutePath().toString() }
}
