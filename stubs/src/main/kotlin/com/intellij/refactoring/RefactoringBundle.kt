// Stand-in for the IDE host's RefactoringBundle: the refactoring messages, in messages/RefactoringBundle.properties.
package com.intellij.refactoring

import java.text.MessageFormat
import java.util.ResourceBundle

object RefactoringBundle {
  @JvmStatic fun message(key: String, vararg params: Any): String =
    MessageFormat.format(ResourceBundle.getBundle("messages.RefactoringBundle").getString(key), *params)
}
