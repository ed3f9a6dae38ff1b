// Stand-in for the IDE host's RegistryValue and its listener: a registry key's value comes from a system property or plugin.xml and does not change while the host runs, so no listener is told.
package com.intellij.openapi.util.registry

import com.intellij.openapi.Disposable

class RegistryValue(val key: String) {
  fun addListener(listener: RegistryValueListener, parentDisposable: Disposable) {}
}

interface RegistryValueListener {
  fun afterValueChanged(value: RegistryValue) {}
}
