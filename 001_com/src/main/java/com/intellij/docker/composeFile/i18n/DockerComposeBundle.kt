/*
 * Formats localized Compose messages with MessageFormat, filling placeholders such as {0} from
 * params.
 */
package com.intellij.docker.composeFile.i18n

import java.text.MessageFormat
import java.util.ResourceBundle
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.DockerComposeBundle"

object DockerComposeBundle {
  /**
   * The bundle is loaded on first use; the later getString calls throw for a missing key.
   */
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  @JvmStatic
  fun message(key: String, vararg params: Any?): @Nls String = MessageFormat.format(bundle.getString(key), *params)
}
