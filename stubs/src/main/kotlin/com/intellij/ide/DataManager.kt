// Stand-in for the IDE host's DataManager and DataProvider: the data a component offers to the actions shown in it, by key name.
package com.intellij.ide

import javax.swing.JComponent

fun interface DataProvider {
  fun getData(dataId: String): Any?
}

object DataManager {
  private const val KEY = "host.data.provider"

  @JvmStatic fun registerDataProvider(component: JComponent, provider: DataProvider) = component.putClientProperty(KEY, provider)
}
