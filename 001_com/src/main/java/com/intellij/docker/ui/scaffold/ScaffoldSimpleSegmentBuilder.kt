/*
 * Builds a one-row Swing segment with text fragments on the left, action cells on the right and a
 * popup button for additional actions, and keeps that row fitting the panel width. The
 * registration calls textFragment, action, button and additionalAction only fill lists, and the
 * lazy component reads those lists once on first access, so every registration must come before
 * that access. A fragment or an action can carry a visibility predicate, which is wrapped in a
 * PredicateObservableProperty. refresh re-checks those predicates, re-renders the fragments and
 * runs the width fit again. The fit shows or hides cells by reading client properties stored on
 * each component, and an action cell that it hides is mirrored as an entry in the popup group.
 */
package com.intellij.docker.ui.scaffold

import com.intellij.docker.agent.util.nullize
import com.intellij.docker.ui.utils.getWidth
import com.intellij.docker.ui.utils.isVisible
import com.intellij.docker.ui.utils.withIcon
import com.intellij.docker.ui.utils.withTreeBackground
import com.intellij.docker.utils.PredicateObservableProperty
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.SeparatorComponent
import com.intellij.ui.SeparatorOrientation
import com.intellij.ui.components.JBOptionButton
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.actionButton
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBUI
import org.jetbrains.annotations.Nls
import java.awt.Color
import java.awt.event.ActionEvent
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import javax.swing.AbstractAction
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent

/**
 * Implements Scaffold.SimpleSegment by collecting fragments and actions first and laying them out
 * lazily; every cell and property it creates is kept in its own lists.
 */
class ScaffoldSimpleSegmentBuilder : Scaffold.SimpleSegment {
  /**
   * Built once on first access, so fragments or actions registered afterwards never appear;
   * myAdditionalActionButton is assigned here, so resize and setVisible need this to have run.
   */
  override val component: DialogPanel by lazy {
    panel {
      row {
        // The nested panel is the resizable column, so spare width goes to the text area while the
        // action cells keep their minimum size at the right.
        panel {
          if (myTextFragments.isNotEmpty()) {
            row {

              myTextFragments.forEachIndexed { index, pair ->
                val (textFragment, _) = pair
                val visible = textFragment.isVisiblePredicate

                val observableProperty = visible?.let {
                  PredicateObservableProperty(it)
                }

                // Every fragment except the first gets a vertical separator before it, bound to
                // the fragment's observable property so that both show and hide together.
                val separator = if (index == 0) {
                  null
                }
                else {
                  cell(object : SeparatorComponent(separatorColor, SeparatorOrientation.VERTICAL) {})
                    .gap(RightGap.SMALL)
                    .also {
                      observableProperty?.let { observableProperty -> it.visibleIf(observableProperty) }
                    }
                }

                ScaffoldTagMouseListener().apply { installOn(textFragment) }

                val textFragmentCell = cell(textFragment).gap(RightGap.SMALL)

                // Storing the separator and the predicate on the component lets resize, nextToShow
                // and setVisible find them from the cell alone.
                textFragmentCell.component.putClientProperty(SEPARATOR_CELL_KEY, separator)
                textFragmentCell.component.putClientProperty(CAN_BE_VISIBLE_PREDICATE, textFragment.isVisiblePredicate)

                // Only fragments with a predicate get a property; the others are shown unless the
                // width fit hides them.
                observableProperty?.let {
                  myObservableProperties += it
                  textFragmentCell.visibleIf(observableProperty)
                }

                myTextFragmentCells += textFragmentCell
              }
            }
          }
        }.resizableColumn()

        myActions.forEach {
          myActionCells += createCell(it, this)
        }

        // Additional actions go only into the popup: Default and WithAnAction become AnActions,
        // and other kinds are dropped. The cell is kept so setVisible can add hidden inline
        // actions to its group.
        myAdditionalActionButton = cell(PopupActionGroup(*myAdditionalActions.mapNotNull { action ->
          when (action) {
            is Action.Default -> action.toAnAction()
            is Action.WithAnAction -> action.anAction
            else -> null
          }
        }.toTypedArray()).createActionButton())
      }
    }.withTreeBackground()
      .also {
        // The fit runs once at build time and again on every resize event of the panel.
        it.resize()
        it.addComponentListener(object : ComponentAdapter() {
          override fun componentResized(e: ComponentEvent) {
            it.resize()
          }
        })
      }
  }

  /**
   * Describes one inline or additional action; createCell picks the cell type for each variant and
   * createAndRegisterObservableProperty adapts its predicate.
   */
  sealed class Action {
    class Default(
      val isVisible: (() -> Boolean)?,
      val icon: Icon?,
      @Nls val name: String,
      val runnable: Runnable,
    ) : Action() {
      fun toAnAction(): AnAction = com.intellij.docker.ui.utils.toAnAction(runnable, name, icon)
    }

    class Button(
      val isVisible: (() -> Boolean)?,
      val icon: Icon,
      @Nls val name: String,
      val actionListener: (ActionEvent) -> Unit,
    ) : Action() {
      fun toAnAction(): AnAction = com.intellij.docker.ui.utils.toAnAction(actionListener, name, icon)
    }

    class WithAnAction(
      val anAction: AnAction,
    ) : Action()

    /**
     * Its predicate receives the wrapped AnAction, so createCell and
     * createAndRegisterObservableProperty turn it into a no-argument check.
     */
    class ButtonWithAnAction(
      val isVisible: ((AnAction) -> Boolean)?,
      val icon: Icon,
      @Nls val name: String,
      val anAction: AnAction,
    ) : Action()
  }

  /**
   * Properties are notified first so visibility follows the current predicates, then each fragment
   * is cleared and rebuilt by its stored setup, and the fit runs last on the new sizes.
   */
  override fun refresh() {
    myObservableProperties.forEach(PredicateObservableProperty::notifyObservers)
    myTextFragments.forEach { (first, renderer) ->
      first.clear()
      renderer(first)
    }

    // Resize.
    component.resize()
  }

  override fun textFragment(setup: (Scaffold.SimpleSegment.TextFragment) -> Unit) {
    // The setup runs here once for the first content and is kept so refresh can re-render with it.
    val fragment = TextFragmentImpl().also(setup)
    myTextFragments += fragment to setup
  }

  override fun action(icon: Icon, @Nls name: String, isVisible: (() -> Boolean)?, action: Runnable) {
    myActions += Action.Default(isVisible, icon, name, action)
  }

  override fun action(action: AnAction) {
    myActions += Action.WithAnAction(action)
  }

  override fun button(icon: Icon, @Nls name: String, isVisible: (() -> Boolean)?, action: (ActionEvent) -> Unit) {
    myActions += Action.Button(isVisible, icon, name, action)
  }

  override fun button(icon: Icon, @Nls name: String, action: AnAction, isVisible: ((AnAction) -> Boolean)?) {
    myActions += Action.ButtonWithAnAction(isVisible, icon, name, action)
  }

  override fun additionalAction(action: AnAction) {
    myAdditionalActions += Action.WithAnAction(action)
  }

  override fun additionalAction(name: String, icon: Icon?, action: Runnable) {
    myAdditionalActions += Action.Default(null, icon, name, action)
  }

  /**
   * Each fragment is paired with the setup that fills it. Registration order is the left-to-right
   * order and the reverse of the hiding order.
   */
  private val myTextFragments = mutableListOf<Pair<TextFragmentImpl, (Scaffold.SimpleSegment.TextFragment) -> Unit>>()
  private val myActions = mutableListOf<Action>()
  private val myAdditionalActions = mutableListOf<Action>()

  /**
   * Holds every property created for a fragment or an action; refresh notifies them all together.
   */
  private val myObservableProperties = mutableListOf<PredicateObservableProperty>()

  /**
   * Assigned only while component is built, so reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var myAdditionalActionButton: Cell<out ActionButton>
  private val myActionCells = mutableListOf<Cell<JComponent>>()
  private val myTextFragmentCells = mutableListOf<Cell<TextFragmentImpl>>()

  /**
   * Holds what is needed to re-create an inline action as a popup entry. When observableProperty
   * is present, it replaces the action's own update for deciding visibility.
   */
  private data class AnActionHolder(
    @Nls val name: String,
    val icon: Icon?,
    val action: AnAction,
    val observableProperty: PredicateObservableProperty? = null,
  )

  /**
   * Wraps a holder for the popup group; update takes visibility from the holder's property when
   * there is one, and otherwise from the wrapped action's update.
   */
  private class MyAnAction(private val actionHolder: AnActionHolder) : AnAction({ actionHolder.name }, actionHolder.icon) {

    override fun actionPerformed(e: AnActionEvent) {
      actionHolder.action.actionPerformed(e)
    }

    override fun update(e: AnActionEvent) {
      with(e) {
        val observableProperty = actionHolder.observableProperty
        if (observableProperty != null) {
          presentation.isVisible = observableProperty.get()
        }
        else {
          actionHolder.action.update(this)
        }
      }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getActionUpdateThread(): ActionUpdateThread = actionHolder.action.actionUpdateThread

    // Equality is identity of the holder, so a freshly built wrapper matches one already in the
    // group, which lets children.contains in setVisible recognise it. Wrappers that are equal
    // share a holder and therefore share its data-class hash.
    override fun equals(other: Any?): Boolean {
      return (other as? MyAnAction)?.actionHolder === actionHolder
    }

    override fun hashCode(): Int {
      return actionHolder.hashCode()
    }
  }

  // Shows or hides cells until the row fits into the panel width.
  private fun DialogPanel.resize() {
    // Each visible fragment counts its minimum width plus gap, plus its separator's width. One
    // SMALL_GAP is subtracted for the trailing gap of the last fragment.
    var leftWidth = myTextFragmentCells.asSequence()
      .filter { isVisible(it) }
      .sumOf {
        it.getMinimumWidthWithGap() + (it.getSeparator()?.getMinimumWidthWithGap() ?: 0)
      } - SMALL_GAP
    var additionalActionButtonWidth = if (isVisible(myAdditionalActionButton)) {
      myAdditionalActionButton.getWidth()
    }
    else {
      0
    }
    var actionCellsWidth = myActionCells.asSequence()
      .filter { isVisible(it) }
      .sumOf { it.getMinimumWidthWithGap() }
    // With no visible popup button, the last action's gap has nothing after it, so SMALL_GAP is
    // subtracted. For example, two actions of 40 each, gaps included, give 80 minus SMALL_GAP.
    var rightWidth = actionCellsWidth + (additionalActionButtonWidth.takeIf { it != 0 } ?: SMALL_GAP.unaryMinus())
    var sum = leftWidth + rightWidth
    val width = size.width
    // An exact fit changes nothing; otherwise the difference goes to the show loop or the hide
    // loop.
    if (sum == width) return
    if (sum < width) {
      increaseVisibility(width - sum)
    }
    else {
      decreaseVisibility(sum - width)
    }
  }

  /**
   * Shows hidden cells in nextToShow order while each one, with its separator, is strictly
   * narrower than the space left. For example, with 50 spare, a cell 30 wide is shown and leaves
   * 20, then a cell 25 wide stops the loop; a tie also stops it.
   */
  private fun increaseVisibility(delta: Int) {
    var next = nextToShow()
    var remainingDelta = delta
    while (next != null && remainingDelta > 0) {
      with(next.getMinimumWidthWithGap() + (next.getSeparator()?.getMinimumWidthWithGap() ?: 0)) {
        if (this < remainingDelta) {
          setVisible(next, true)
          remainingDelta -= this
          next = nextToShow()
        }
        else {
          return
        }
      }
    }
  }

  /**
   * Hides cells in nextToHide order until the width freed exceeds the overflow, so when remaining
   * reaches exactly zero one more cell is hidden. For example, with an overflow of 20, hiding 15
   * leaves 5, then hiding 30 leaves -25 and stops.
   */
  private fun decreaseVisibility(delta: Int) {
    var next = nextToHide()
    var remainingDelta = delta
    while (next != null && remainingDelta >= 0) {
      setVisible(next, false)
      remainingDelta -= next.getMinimumWidthWithGap() + (next.getSeparator()?.getMinimumWidthWithGap() ?: 0)
      next = nextToHide()
    }
  }

  // Action cells are shown before text fragments; text fragments are hidden before action cells, and the first one never.
  private fun nextToShow() = sequenceOf(myActionCells, myTextFragmentCells)
    .flatMap { it.asSequence() }
    .firstOrNull { cell -> !isVisible(cell) && cell.component.let { it.isCanBeVisible } }

  /**
   * The first fragment is never hidden here: fragments go from last to second, then actions from
   * last to first, and predicates are not checked.
   */
  private fun nextToHide() = sequenceOf(myTextFragmentCells.drop(1).asReversed(), myActionCells.asReversed())
    .flatMap { it.asSequence() }
    .firstOrNull { cell -> isVisible(cell) }

  /**
   * Separator and cell switch together. For a cell with an action holder, hiding adds a wrapper at
   * the top of the popup group unless an equal one is already there, and showing removes it.
   * Fragment cells have no holder, so only their visibility changes.
   */
  private fun setVisible(cell: Cell<out JComponent>, isVisible: Boolean) {
    val component = cell.component
    cell.getSeparator()?.visible(isVisible)
    cell.visible(isVisible)
    (component.getClientProperty(ACTION_HOLDER_KEY) as? AnActionHolder)?.let { holder ->
      val actionGroup = myAdditionalActionButton.component.action as PopupActionGroup
      val anAction = MyAnAction(holder)
      val children = actionGroup.getChildren(null)
      if (isVisible) {
        actionGroup.removeAction(anAction)
      }
      else if (!children.contains(anAction)) {
        actionGroup.addAction(anAction, 0)
      }
    }
  }

  /**
   * Every variant ends with RightGap.SMALL and gets an action holder so setVisible can move it
   * into the popup. Variants with a predicate also get CAN_BE_VISIBLE_PREDICATE and a registered
   * property. WithAnAction needs a non-null templateText, because the !! throws otherwise.
   */
  private fun createCell(action: Action, row: Row): Cell<JComponent> {
    return with(row) {
      when (action) {
        is Action.Default -> {
          val anAction = action.toAnAction()
          actionButton(anAction).also { cell ->
            val visibleProperty = createAndRegisterObservableProperty(action, cell)
            cell.component.putClientProperty(CAN_BE_VISIBLE_PREDICATE, action.isVisible)
            (cell.component as ActionButton).putClientProperty(ACTION_HOLDER_KEY, AnActionHolder(action.name,
                                                                                                 action.icon,
                                                                                                 anAction,
                                                                                                 visibleProperty))
          }
        }
        is Action.WithAnAction -> actionButton(action.anAction).also { cell ->
          (cell.component as ActionButton).putClientProperty(ACTION_HOLDER_KEY, AnActionHolder(action.anAction.templateText!!,
                                                                                               action.anAction.templatePresentation.icon,
                                                                                               action.anAction))
        }
        is Action.Button -> button(action.name, action.actionListener).also { cell ->
          val visibleProperty = createAndRegisterObservableProperty(action, cell)
          cell.component.putClientProperty(CAN_BE_VISIBLE_PREDICATE, action.isVisible)
          (cell.component as JButton).putClientProperty(ACTION_HOLDER_KEY, AnActionHolder(action.name, action.icon, action.toAnAction(),
                                                                                          visibleProperty))
          (cell.component as JButton).withTreeBackground().withIcon(action.icon)
        }
        is Action.ButtonWithAnAction -> (if (action.anAction is ActionGroup) {
          val actions = (action.anAction as? DefaultActionGroup)?.getChildren(ActionManager.getInstance()).nullize()
                        ?: error("Cannot find actions in the action group")
          JBOptionButton(null, null).also {
            it.action = object : AbstractAction() {
              override fun actionPerformed(e: ActionEvent) {
                // The main click runs the first child that the predicate doesn't reject, which is
                // the first child when there is no predicate; first throws NoSuchElementException
                // if no child qualifies.
                val anAction = actions.first { action.isVisible?.invoke(it) != false }
                ActionUtil.invokeAction(anAction, it, "unknown", null, null)
              }
            }
            // Each child also appears as an entry in the drop-down.
            it.setOptions(actions.map { anAction -> anAction.toAction(it) }.toTypedArray())
            it.text = action.name
            it.isAddSeparator = false
          }.let { cell(it) }
        } else {
          button(action.name, action.anAction, "unknown")
        }).also { cell ->
          val visibleProperty = createAndRegisterObservableProperty(action, cell)
          // The one-argument predicate is bound to the wrapped action so that isCanBeVisible can
          // call it with no arguments.
          cell.component.putClientProperty(CAN_BE_VISIBLE_PREDICATE, action.isVisible?.let { { it(action.anAction) } })
          (cell.component as JButton).putClientProperty(ACTION_HOLDER_KEY, AnActionHolder(action.name, action.icon, action.anAction,
                                                                                          visibleProperty))
          (cell.component as JButton).withTreeBackground().withIcon(action.icon)
        }
      }.gap(RightGap.SMALL)
    }
  }

  /**
   * Returns null for WithAnAction or when there is no predicate; otherwise the new property is
   * registered for refresh and bound to the cell's visibility.
   */
  private fun createAndRegisterObservableProperty(action: Action, cell: Cell<*>): PredicateObservableProperty? {
    val visibleProperty = when (action) {
      is Action.ButtonWithAnAction -> action.isVisible?.let { PredicateObservableProperty(predicate = { it(action.anAction) }) }
      is Action.Button -> action.isVisible?.let { PredicateObservableProperty(it) }
      is Action.Default -> action.isVisible?.let { PredicateObservableProperty(it) }
      is Action.WithAnAction -> null
    }.also { property ->
      property?.let {
        myObservableProperties += it
        cell.visibleIf(property)
      }
    }
    return visibleProperty
  }

  companion object {
    private const val ACTION_HOLDER_KEY = "scaffold.action.holder"
    private const val SEPARATOR_CELL_KEY = "scaffold.text.fragment.separator"
    private const val CAN_BE_VISIBLE_PREDICATE = "scaffold.can.be.visible.predicate"

    /**
     * Reads the stored no-argument predicate; a component without one counts as allowed to be
     * shown.
     */
    private val JComponent.isCanBeVisible
      get() = (getClientProperty(CAN_BE_VISIBLE_PREDICATE) as (() -> Boolean)?)?.invoke() ?: true

    /**
     * Gives the separator cell stored on a fragment, or null for the first fragment and for action
     * cells.
     */
    private fun Cell<out JComponent>.getSeparator() = (component.getClientProperty(SEPARATOR_CELL_KEY) as? Cell<SeparatorComponent>)

    /**
     * Read from the current theme on each access.
     */
    private val separatorColor: Color
      get() = JBUI.CurrentTheme.CustomFrameDecorations.separatorForeground()
  }

}
