/*
 * Checks API key text typed into the key dialog. The input is trimmed first. A blank key or one
 * accepted by isValidApiKey yields null, meaning no error. Any other key yields the bundle's
 * localized error message.
 */
package com.intellij.platform.searchEverywhere.frontend.actions

import com.intellij.openapi.ui.InputValidatorEx
import com.intellij.platform.searchEverywhere.frontend.SearchEverywhereFrontendBundle
import com.intellij.platform.searchEverywhere.frontend.providers.actions.isValidApiKey

/** `null` = valid, returned string = error message displayed in the dialog. */
internal object SeApiKeyValidator : InputValidatorEx {
  override fun getErrorText(inputString: String): String? {
    val key = inputString.trim()
    // An empty trimmed key counts as valid here, so whitespace-only input raises no error.
    if (key.isEmpty() || isValidApiKey(key)) return null
    return SearchEverywhereFrontendBundle.bundle.getMessage("search.everywhere.api.key.dialog.invalid")
  }

  /**
   * InputValidatorEx bases checkInput on getErrorText returning null, so the dialog closes only
   * when no error text is shown.
   */
  override fun canClose(inputString: String): Boolean = this.checkInput(inputString)
}
