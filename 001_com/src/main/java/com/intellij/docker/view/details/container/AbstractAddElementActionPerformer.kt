/*
 * Adds an element chosen in a dialog to a Swing list model, then hands the old elements plus the
 * new one to the delegated ConfigModifier inside applyConfig, and calls block after that future
 * completes.
 */
package com.intellij.docker.view.details.container

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.openapi.ui.asSequence
import java.util.concurrent.CompletableFuture
import javax.swing.DefaultListModel

private abstract class AbstractAddElementActionPerformer<T : Any>(
  private val applyConfig: (process: (CreateContainerCmd) -> Unit) -> CompletableFuture<Unit>,
  private val listModel: DefaultListModel<T>,
  delegate: ConfigModifier<T>
) : ConfigModifier<T> by delegate { // all of ConfigModifier is implemented by the delegate (kotlin)
  fun performAndRun(block: (T) -> Unit) {
    val result = showDialogAndGetResult()
    val modelCopy = listModel.asSequence().toMutableList()
    // Null from the dialog means cancel, and nothing changes.
    if (result != null) {
      listModel.addElement(result)
      applyConfig { config ->
        modifyConfig(modelCopy + result, config)
      }.thenAccept {
        block.invoke(result)
      }
    }
  }

  protected abstract fun showDialogAndGetResult(): T?
}
