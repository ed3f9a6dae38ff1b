/*
 * Builds a new, empty complementary card panel.
 */
package com.intellij.docker.ui.utils

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
fun newCardPanel(): ComplementaryCardPanel {
  return ComplementaryCardPanel()
}
