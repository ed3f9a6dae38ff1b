// Stand-in for the IDE host's Language: a language known by its id.
package com.intellij.lang

import java.util.concurrent.ConcurrentHashMap

open class Language(val id: String) {
  init {
    languages[id] = this
  }

  companion object {
    private val languages = ConcurrentHashMap<String, Language>()

    /** The language of no particular kind, which every file of the host stand-in has. */
    @JvmField val ANY: Language = Language("")

    @JvmStatic fun findLanguageByID(id: String): Language? = languages[id]
  }
}
