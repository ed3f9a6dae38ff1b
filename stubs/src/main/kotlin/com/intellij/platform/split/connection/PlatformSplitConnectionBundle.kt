// Stand-in for the IDE host's messages of the thin client's connection, in messages/PlatformSplitConnectionBundle.properties.
package com.intellij.platform.split.connection

import java.text.MessageFormat
import java.util.ResourceBundle

object PlatformSplitConnectionBundle {
  @JvmStatic fun message(key: String, vararg params: Any): String =
    MessageFormat.format(ResourceBundle.getBundle("messages.PlatformSplitConnectionBundle").getString(key), *params)
}
