// Stand-in for the IDE host's LocalizationUtil: the IDE's locale is the JVM's.
package com.intellij.l10n

import java.util.Locale

object LocalizationUtil {
  @JvmStatic fun getLocale(): Locale = Locale.getDefault()
}
