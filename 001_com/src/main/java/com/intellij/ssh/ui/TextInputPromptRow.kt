/*
 * Fills the row by running the caller's Row receiver lambda on it.
 */
package com.intellij.ssh.ui

import com.intellij.ui.dsl.builder.Row

internal class TextInputPromptRow(private val promptBuilder: Row.() -> Unit) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row.promptBuilder()
  }
}
