// Stand-in for the IDE host's DataManager and DataProvider: the data a component offers to the actions shown in it, by key name.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import java.awt.Component
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import javax.swing.JComponent

fun interface DataProvider {
  fun getData(dataId: String): Any?
}

object DataManager {
  private const val KEY = "host.data.provider"

  @JvmStatic fun getInstance(): DataManager = this

  /** The data of the focused component: none where the host stand-in has no focus. */
  val dataContextFromFocusAsync: Promise<DataContext> get() = Promises.resolvedPromise(DataContext.EMPTY_CONTEXT)

  @JvmStatic fun registerDataProvider(component: JComponent, provider: DataProvider) = component.putClientProperty(KEY, provider)

  /** The data of [component] and its parents, the nearest provider of a key first. */
  fun getDataContext(component: Component): DataContext = object : DataContext {
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getData(key: DataKey<T>): T? = generateSequence(component) { it.parent }
      .mapNotNull { ((it as? JComponent)?.getClientProperty(KEY) as? DataProvider)?.getData(key.name) }.firstOrNull() as T?
  }
}
