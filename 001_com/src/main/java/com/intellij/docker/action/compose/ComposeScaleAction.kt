/*
 * Asks for a new instance count for one compose service, pre-filled with "1", and passes it to
 * scaleService.
 */
package com.intellij.docker.action.compose

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.openapi.ui.InputValidator
import com.intellij.openapi.ui.Messages

internal class ComposeScaleAction : ComposeServiceActionBase(false) {

  override suspend fun doActionPerformed(serviceRuntime: ComposeServiceRuntime) {
    val message = DockerBundle.message("ComposeScaleAction.Dialog.message")
    val title = DockerBundle.message("ComposeScaleAction.Dialog.title")
    val scaleNumber = Messages.showInputDialog(message, title, null, "1", object : InputValidator {
      // Only accept input that can be parsed as a number of instances
      override fun checkInput(inputString: String?): Boolean = inputString?.toIntOrNull() != null

      override fun canClose(inputString: String?): Boolean = checkInput(inputString)
    }) ?: return
    // The dialog closes only on input that toIntOrNull accepts, so toInt cannot fail here; "3"
    // scales to 3.
    serviceRuntime.scaleService(scaleNumber.toInt())
  }
}
