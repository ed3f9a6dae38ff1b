// Stand-in for the IDE host's BaseListPopupStep: the values a list popup offers, their texts, what choosing one does and
// the work done once the popup closes.
package com.intellij.openapi.ui.popup.util

import com.intellij.openapi.ui.popup.PopupStep

open class BaseListPopupStep<T>(val title: String, val values: List<T>) : PopupStep<T> {
  private var defaultOptionIndex = 0

  /** The work [doFinalStep] was given, done when the popup closes. */
  var finalRunnable: Runnable? = null
    private set

  open fun getTextFor(value: T): String = value.toString()

  open fun onChosen(selectedValue: T, finalChoice: Boolean): PopupStep<*>? = PopupStep.FINAL_CHOICE

  fun setDefaultOptionIndex(index: Int) {
    defaultOptionIndex = index
  }

  fun getDefaultOptionIndex(): Int = defaultOptionIndex

  fun doFinalStep(runnable: Runnable): PopupStep<*>? {
    finalRunnable = runnable
    return PopupStep.FINAL_CHOICE
  }
}
