// Stand-in for the IDE host's ComboBox: a Swing combo box of the given items.
package com.intellij.openapi.ui

import javax.swing.JComboBox

open class ComboBox<E>(items: Array<E>) : JComboBox<E>(items)
