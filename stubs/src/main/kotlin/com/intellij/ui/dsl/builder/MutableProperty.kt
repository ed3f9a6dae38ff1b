// Stand-in for the IDE host's Kotlin UI DSL bindings: a cell shows a property's value when built and writes it back when its
// panel is applied (the dialog's OK), once every rule of the panel's cells passes.
package com.intellij.ui.dsl.builder

import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0

interface MutableProperty<T> {
  fun get(): T
  fun set(value: T)
}

fun <T> KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = object : MutableProperty<T> {
  override fun get(): T = this@toMutableProperty.get()
  override fun set(value: T) = this@toMutableProperty.set(value)
}

fun <T : JTextComponent> Cell<T>.bindText(property: MutableProperty<String>): Cell<T> = apply {
  component.text = property.get()
  component.onApply { property.set(component.text) }
}

fun Cell<JCheckBox>.bindSelected(property: MutableProperty<Boolean>): Cell<JCheckBox> = apply {
  component.isSelected = property.get()
  component.onApply { property.set(component.isSelected) }
}

fun Cell<JCheckBox>.bindSelected(property: KMutableProperty0<Boolean>): Cell<JCheckBox> = bindSelected(property.toMutableProperty())

fun Cell<JCheckBox>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<JCheckBox> = apply {
  component.isSelected = getter()
  component.onApply { setter(component.isSelected) }
}

private const val APPLY = "dsl.apply"
private const val RULES = "dsl.rules"

@Suppress("UNCHECKED_CAST")
private fun <T> JComponent.registered(key: String): MutableList<T> =
  getClientProperty(key) as MutableList<T>? ?: ArrayList<T>().also { putClientProperty(key, it) }

internal fun JComponent.onApply(action: () -> Unit) {
  registered<() -> Unit>(APPLY) += action
}

/** [rule] gives an error message, or null when the component's value is fine. */
internal fun JComponent.addRule(rule: () -> String?) {
  registered<() -> String?>(RULES) += rule
}

/** The values of [panel]'s components written to their properties, unchecked. */
internal fun apply(panel: JComponent) {
  for (component in generateSequence(listOf(panel)) { level -> level.flatMap { it.components.filterIsInstance<JComponent>() }.ifEmpty { null } }.flatten()) {
    component.registered<() -> Unit>(APPLY).forEach { it() }
  }
}

/** The errors of the rules of [panel]'s components, then, where there is none, their values written to their properties. */
internal fun validateAndApply(panel: JComponent): List<String> {
  val components = components(panel)
  val errors = components.flatMap { it.registered<() -> String?>(RULES).mapNotNull { rule -> rule() } }
  if (errors.isEmpty()) components.forEach { component -> component.registered<() -> Unit>(APPLY).forEach { it() } }
  return errors
}

/** Each component of [panel] that has rules, with the first error its rules give. */
internal fun validateCallbacks(panel: JComponent): Map<JComponent, () -> com.intellij.openapi.ui.ValidationInfo?> =
  components(panel).filter { it.registered<() -> String?>(RULES).isNotEmpty() }.associateWith { component ->
    { component.registered<() -> String?>(RULES).firstNotNullOfOrNull { it() }?.let { com.intellij.openapi.ui.ValidationInfo(it, component) } }
  }

private fun components(panel: JComponent): List<JComponent> =
  generateSequence(listOf(panel)) { level -> level.flatMap { it.components.filterIsInstance<JComponent>() }.ifEmpty { null } }.flatten().toList()
