// Stand-in for the IDE host's OptionDescription and BooleanOptionDescription: an option as a search shows it, and one that is on or off.
package com.intellij.ide.ui.search

open class OptionDescription(val option: String?, val configurableId: String?)

abstract class BooleanOptionDescription(option: String?, configurableId: String?) : OptionDescription(option, configurableId) {
  abstract fun isOptionEnabled(): Boolean

  abstract fun setOptionState(enabled: Boolean)
}
