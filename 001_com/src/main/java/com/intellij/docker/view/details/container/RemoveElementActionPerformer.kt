/*
 * Removes one element from a Swing list model after a yes/no confirmation, writes the remaining
 * elements into the container-create command through the delegated ConfigModifier, and calls block
 * once that future completes.
 */
package com.intellij.docker.view.details.container

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.ui.MessageDialogBuilder
import java.util.concurrent.CompletableFuture
import javax.swing.DefaultListModel

private class RemoveElementActionPerformer<T : Any>(
  private val modifyConfig: (process: (CreateContainerCmd) -> Unit) -> CompletableFuture<Unit>,
  private val listModel: DefaultListModel<T>,
  private val itemToRemove: T,
  delegate: ConfigModifier<T>
) : ConfigModifier<T> by delegate { // all of ConfigModifier is implemented by the delegate (kotlin)
  fun performAndRun(block: () -> Unit) {
    // The snapshot is taken before removeElement, and minus drops only the first equal occurrence.
    val modelCopy = listModel.elements().iterator().asSequence().toMutableList()
    val dialog = MessageDialogBuilder.yesNo(
      DockerBundle.message("DockerContainerDashboardTab.confirm.deletion.title"),
      DockerBundle.message("DockerContainerDashboardTab.confirm.deletion.message"))
    if (dialog.yesText(DockerBundle.message("DockerContainerDashboardTab.recreate.container")).guessWindowAndAsk()) {
      listModel.removeElement(itemToRemove)
      modifyConfig {
        // This two-argument call resolves to the delegate's modifyConfig, not to the same-named
        // function property invoked just above.
        modifyConfig(modelCopy - itemToRemove, it)
      }.thenAccept {
        block()
      }
    }
  }
}
