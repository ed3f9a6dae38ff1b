/*
 * Keeps a combo box in step with a StateFlow: a coroutine on the UI dispatcher collects the flow
 * and redraws the box for each state, and disposing the parent cancels it. The item the caller
 * wants is held aside until items are computed, and the current selection is saved before each
 * redraw, so a choice survives recomputation. Enablement combines the state with the parent
 * panel's flag.
 */
package com.intellij.docker.ui.components

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.UI
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * Shows in [comboBox] the items that are computed elsewhere and pushed to [stateFlow]: the box is enabled only with
 * its items computed and its panel enabled, shows a failure's message, and keeps the [item] set before the items came.
 */
@ApiStatus.Internal
class ComboBoxController(
  private val comboBox: ComboBox<String>,
  stateFlow: StateFlow<State>,
  coroutineScope: CoroutineScope,
  parentDisposable: Disposable,
) {
  sealed interface State {
    data object NotReady : State
    data object Computing : State
    data class Computed(val items: List<String>) : State
    data class Failed(val message: @Nls String) : State
  }

  private var state: State = State.NotReady
  private var parentPanelEnabled = true
  private var wantedItem: String? = null

  /**
   * Reads the box only while items are shown; otherwise it returns the remembered wish, so a value
   * set during computing is not lost.
   */
  var item: String?
    get() = if (state is State.Computed) comboBox.item else wantedItem
    set(value) {
      wantedItem = value
      if (state is State.Computed) comboBox.selectedItem = value
    }

  init {
    val job = coroutineScope.launch(Dispatchers.UI) {
      stateFlow.collect { show(it) }
    }
    // Cancelling on parent disposal stops collecting even if the coroutine scope lives on.
    Disposer.register(parentDisposable) { job.cancel() }
  }

  private fun show(newState: State) {
    // Saving the shown selection first carries the person's choice to the next list. For example,
    // b stays chosen when items go from a, b to b, c.
    if (state is State.Computed) wantedItem = comboBox.item
    state = newState
    comboBox.removeAllItems()
    when (newState) {
      is State.Computed -> {
        newState.items.forEach(comboBox::addItem)
        // Selects the wished item if the new list has it, else the first item, else nothing for an
        // empty list. A wish of x with items a, b selects a.
        comboBox.selectedItem = wantedItem?.takeIf { it in newState.items } ?: newState.items.firstOrNull()
      }
      is State.Failed -> comboBox.addItem(newState.message)
      State.Computing, State.NotReady -> Unit
    }
    // A failure's message is both the only item and the tooltip; any other state clears the
    // tooltip.
    comboBox.toolTipText = (newState as? State.Failed)?.message
    updateEnabled()
  }

  fun setParentPanelEnabled(enabled: Boolean) {
    parentPanelEnabled = enabled
    updateEnabled()
  }

  private fun updateEnabled() {
    // The box is enabled only when the panel is enabled and items are computed, so a failure
    // message or an empty box cannot be picked.
    comboBox.isEnabled = parentPanelEnabled && state is State.Computed
  }
}
