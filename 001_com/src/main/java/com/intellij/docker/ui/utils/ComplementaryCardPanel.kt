/*
 * Stacks cards in a grid-bag panel, one card per row, stretched horizontally and anchored east. It
 * keeps them in insertion order so that one card at a time can be shown while the rest are hidden.
 */
package com.intellij.docker.ui.utils

import com.intellij.util.ui.GridBag

import java.awt.GridBagConstraints
import java.awt.GridBagLayout

import javax.swing.JComponent
import javax.swing.JPanel

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class ComplementaryCardPanel {
  val panel: JPanel = JPanel(GridBagLayout())
  val bag: GridBag = GridBag()
    .setDefaultAnchor(GridBagConstraints.EAST)
    .setDefaultWeightX(1.0)
    .setDefaultFill(GridBagConstraints.HORIZONTAL)
  val components: MutableList<JComponent> = mutableListOf()

  fun addCard(component: JComponent, visible: Boolean) {
    panel.add(component, bag.nextLine())
    components.add(component)
    if (visible) {
      // Showing the new card hides every earlier card. For example, after cards A and B,
      // addCard(C, true) leaves only C visible.
      components.forEach { card -> card.isVisible = card == component }
    }
    else {
      // A card added hidden leaves the visibility of the others as it was.
      component.isVisible = false
    }
    panel.revalidate()
    panel.repaint()
  }

  fun show(component: JComponent) {
    components.forEach { card -> card.isVisible = card == component }
  }
}
