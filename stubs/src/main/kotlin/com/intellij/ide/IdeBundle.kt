// Stand-in for the IDE host's IdeBundle: the IDE's messages, in messages/IdeBundle.properties.
package com.intellij.ide

import java.text.MessageFormat
import java.util.ResourceBundle

object IdeBundle {
  @JvmStatic fun message(key: String, vararg params: Any): String =
    MessageFormat.format(ResourceBundle.getBundle("messages.IdeBundle").getString(key), *params)
}
