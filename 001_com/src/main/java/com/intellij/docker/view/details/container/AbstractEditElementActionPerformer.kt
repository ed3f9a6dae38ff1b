/*
 * Edits a list element through a dialog that works on a clone. Only on confirmation does the clone
 * replace the original at its index in the Swing model and in a snapshot, which the delegate then
 * writes into the container command before block gets the clone.
 */
package com.intellij.docker.view.details.container

import com.github.dockerjava.api.command.CreateContainerCmd
import java.util.concurrent.CompletableFuture
import javax.swing.DefaultListModel

private abstract class AbstractEditElementActionPerformer<T : Any>(
  private val applyConfig: (process: (CreateContainerCmd) -> Unit) -> CompletableFuture<Unit>,
  private val listModel: DefaultListModel<T>,
  private val element: T,
  delegate: ConfigModifier<T>
) : ConfigModifier<T> by delegate {  // all of ConfigModifier is implemented by the delegate (kotlin)

  fun performAndRun(block: (T) -> Unit) {
    val modelCopy = listModel.elements().iterator().asSequence().toMutableList()
    val index = listModel.indexOf(element)
    // Cloning keeps the original untouched if the dialog is cancelled.
    val clone = cloneElement(element)
    val result = showDialogAndGet(clone)
    if (result) {
      listModel.set(index, clone)
      modelCopy.set(index, clone)
      applyConfig { config ->
        modifyConfig(modelCopy.toList(), config)
      }.thenAccept {
        block.invoke(clone)
      }
    }
  }

  protected abstract fun showDialogAndGet(element: T): Boolean

  protected abstract fun cloneElement(element: T): T
}
