// Stand-in for the IDE host's ComponentValidator: the validation message kept for a component (shown as its tool tip).
package com.intellij.openapi.ui

import com.intellij.openapi.Disposable
import java.util.Optional
import javax.swing.JComponent

class ComponentValidator(parentDisposable: Disposable) {
  private var component: JComponent? = null
  private var validator: (() -> ValidationInfo?)? = null

  var validationInfo: ValidationInfo? = null
    private set

  fun withValidator(validator: () -> ValidationInfo?): ComponentValidator = apply { this.validator = validator }

  fun installOn(component: JComponent): ComponentValidator = apply {
    this.component = component
    component.putClientProperty(ComponentValidator::class.java, this)
  }

  fun updateInfo(info: ValidationInfo?) {
    validationInfo = info
    component?.toolTipText = info?.message
  }

  /** Asks the validator again, where there is one. */
  fun revalidate() {
    validator?.let { updateInfo(it()) }
  }

  companion object {
    @JvmStatic
    fun getInstance(component: JComponent): Optional<ComponentValidator> =
      Optional.ofNullable(component.getClientProperty(ComponentValidator::class.java) as ComponentValidator?)
  }
}
