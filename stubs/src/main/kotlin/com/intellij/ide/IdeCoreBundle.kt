// Stand-in for the IDE host's IdeCoreBundle: the IDE core's messages, in messages/IdeCoreBundle.properties.
package com.intellij.ide

import java.text.MessageFormat
import java.util.ResourceBundle

object IdeCoreBundle {
  @JvmStatic fun message(key: String, vararg params: Any?): String =
    MessageFormat.format(ResourceBundle.getBundle("messages.IdeCoreBundle").getString(key), *params)
}
