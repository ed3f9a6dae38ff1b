/*
 * Formats localized messages from the messages.DockerBundle resource bundle, filling placeholders
 * with MessageFormat.
 */
package com.intellij.docker.i18n

import java.text.MessageFormat
import java.util.ResourceBundle
import java.util.function.Supplier
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.DockerBundle"

object DockerBundle {
  /**
   * Loaded on first use rather than when the object initializes.
   */
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  /**
   * An unknown key makes getString throw MissingResourceException.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any?): @Nls String = MessageFormat.format(bundle.getString(key), *params)

  /** The message, read when it is shown. */
  @JvmStatic
  fun messagePointer(key: String, vararg params: Any?): Supplier<String> = Supplier { message(key, *params) }
}
