/*
 * Exception whose reason string becomes its message; it holds no other state.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

internal class InvalidManifestException(reason: String) : Exception(reason)
