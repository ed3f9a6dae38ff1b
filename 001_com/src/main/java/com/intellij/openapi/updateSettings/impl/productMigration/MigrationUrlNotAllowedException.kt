package com.intellij.openapi.updateSettings.impl.productMigration

import java.io.IOException

/**
 * Thrown when a migration URL is not allowed.
 *
 * @param message description of why the URL was rejected
 */
internal class MigrationUrlNotAllowedException(message: String) : IOException(message)
