// Stand-in for the IDE host's PopupStep: what choosing in a popup leads to; FINAL_CHOICE closes it.
package com.intellij.openapi.ui.popup

interface PopupStep<T> {
  companion object {
    @JvmField val FINAL_CHOICE: PopupStep<*>? = null
  }
}
