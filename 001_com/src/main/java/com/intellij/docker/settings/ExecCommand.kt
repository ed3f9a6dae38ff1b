/*
 * Holds one mutable command string, empty by default, as a data class.
 */
package com.intellij.docker.settings

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class ExecCommand(var command: String = "")
