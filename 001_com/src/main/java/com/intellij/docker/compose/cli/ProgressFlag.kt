/*
 * Three progress modes whose lowercase constant names are exactly what name() returns.
 */
package com.intellij.docker.compose.cli

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
enum class ProgressFlag {
  auto,
  plain,
  tty;
}
