// Stand-in for the IDE host's DateFormatUtil: a date and time in the default locale's medium form.
package com.intellij.util.text

import java.text.DateFormat
import java.util.Date

object DateFormatUtil {
  @JvmStatic fun formatPrettyDateTime(date: Date): String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
}
