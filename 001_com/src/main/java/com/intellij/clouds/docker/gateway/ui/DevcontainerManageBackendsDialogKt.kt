/*
 * Holds helpers for the backends dialog: a shell script, a checked list-to-pair conversion, and a
 * recursive apply over nested DialogPanels.
 */
@file:JvmName("DevcontainerManageBackendsDialogKt")

package com.intellij.clouds.docker.gateway.ui

import com.intellij.openapi.ui.DialogPanel
import java.awt.Component
import javax.swing.JComponent
import org.intellij.lang.annotations.Language

/**
 * These markers let the caller split the script output into a directory name and its
 * product-info.json text.
 */
private const val DIRECTORY_NAME_END_MARKER = "%DIRECTORY_NAME_END_MARKER%"
private const val BACKEND_INFO_END_MARKER = "%BACKEND_INFO_END_MARKER%"

@Language("sh")
internal val SCRIPT = """
for dir in "${'$'}PWD"/*; do
  if [ -d "${'$'}dir" ]; then
    echo ""${'$'}dir"${DIRECTORY_NAME_END_MARKER}"
    cat "${'$'}dir/product-info.json"
    echo "${BACKEND_INFO_END_MARKER}"
  fi
done
""".trimIndent()

/**
 * This method fails fast if list.size is not 2
 */
internal fun <T> List<T>.asPairOrError(): Pair<T, T> {
  // check throws IllegalStateException otherwise; for example, [a, b] becomes (a, b).
  check(this.size == 2)
  return first() to last()
}

internal fun JComponent.applyRecursively() {
  if (this is DialogPanel) {
    apply()
  }
  // Recurses depth-first, so DialogPanels nested inside plain containers are applied too.
  components.forEach {
    if (it is JComponent) {
      it.applyRecursively()
    }
  }
}
