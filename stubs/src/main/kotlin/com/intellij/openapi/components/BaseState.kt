// Stand-in for the IDE host's BaseState: a state class whose properties are declared with their defaults.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseState {
  protected fun property(defaultValue: Boolean): ReadWriteProperty<BaseState, Boolean> = object : ReadWriteProperty<BaseState, Boolean> {
    private var value = defaultValue
    override fun getValue(thisRef: BaseState, property: KProperty<*>): Boolean = value
    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: Boolean) {
      this.value = value
    }
  }
}
