/*
 * Exception that holds only its message, which is passed unchanged to the Exception constructor.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

internal class InvalidContentException(message: String) : Exception(message)
