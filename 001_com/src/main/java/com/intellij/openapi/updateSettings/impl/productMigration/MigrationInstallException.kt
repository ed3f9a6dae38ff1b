package com.intellij.openapi.updateSettings.impl.productMigration

import org.jetbrains.annotations.ApiStatus.Internal

/**
 * Exception with an end-user ready message. [Exception.message] is for the log, [userMessage] is for the UI.
 */
@Internal
class MigrationInstallException(val userMessage: String, logMessage: String, cause: Throwable? = null) : Exception(logMessage, cause)
