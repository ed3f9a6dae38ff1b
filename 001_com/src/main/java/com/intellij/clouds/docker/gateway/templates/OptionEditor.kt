/*
 * Edits one template option as a row of Swing controls. setup shows one control and hides the
 * others, and getOptionValue reads back from that same control: the checkbox for boolean options,
 * the text field for string options without variants, and the combo box for string options with
 * variants. For other types no control is visible and the value is null. Before setup runs, the
 * option id and value are null.
 */
package com.intellij.clouds.docker.gateway.templates

import com.intellij.docker.agent.devcontainers.feautures.TemplateOption
import com.intellij.openapi.ui.ComboBox
import java.awt.FlowLayout
import javax.swing.DefaultComboBoxModel
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

internal class OptionEditor : JPanel() {

  val optionCheckbox: JCheckBox = JCheckBox()
  val optionField: JTextField = JTextField(15)
  val optionLabel: JLabel = JLabel("")
  val optionCombo: ComboBox<String> = ComboBox()

  var option: TemplateOption? = null

  init {
    this.layout = FlowLayout(FlowLayout.LEADING)
    this.add(optionCheckbox)
    add(optionLabel)
    this.add(optionField)
    this.add(optionCombo)
    optionField.isEditable = true
  }

  fun setup(option: TemplateOption) {
    this.option = option
    optionCheckbox.isVisible = setupCheckbox(option)
    optionField.isVisible = setupField(option)
    optionCombo.isVisible = setupCombo(option)
    // A blank description falls back to the option id as the label.
    optionLabel.text = if (option.description.isNotBlank()) option.description else option.id
  }

  fun getOptionId(): String? = option?.id

  fun getOptionValue(): String? {
    val option = option ?: return null
    return if(option.type == "string") {
      if(getVariants(option).isEmpty()) optionField.text else optionCombo.selectedItem as String
    } else if(option.type == "boolean") {
      optionCheckbox.isSelected.toString()
    } else {
      null
    }
  }

  private fun getVariants(option: TemplateOption): List<String> {
    // When both lists are non-empty, enum values take precedence over proposals.
    return if (option.enum.isNotEmpty()) option.enum else option.proposals
  }

  private fun setupCheckbox(option: TemplateOption): Boolean =
    if (option.type == "boolean") {
      optionCheckbox.isSelected = option.default == "true"
      true
    }
    else false

  private fun setupField(option: TemplateOption): Boolean =
    if(option.type == "string" && getVariants(option).isEmpty()) {
      optionField.text = option.default
      true
    }
    else false


  private fun setupCombo(option: TemplateOption): Boolean {
    val variants = getVariants(option)
    if (option.type == "string" && variants.isNotEmpty()) {
      // Enum values are a fixed choice, while proposals alone let the user type any other string.
      optionCombo.isEditable = option.enum.isEmpty()
      optionCombo.model = (variants.toTypedArray()).let { DefaultComboBoxModel<String>(it) }
      // The default is selected only if it is one of the variants. With variants a and b and
      // default c, the model's first item, a, stays selected.
      variants.firstOrNull { it == option.default }
        ?.let { optionCombo.selectedItem = it }
      return true
    }
    else return false
  }
}
