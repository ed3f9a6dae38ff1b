@file:ApiStatus.Internal

package com.intellij.docker

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.docker.runtimes.DockerPhysicalRuntime
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.util.Disposer
import java.util.concurrent.ConcurrentMap
import org.jetbrains.annotations.ApiStatus

/**
 * Keyed by runtime id. If two items share an id, the one that comes later in the collection
 * replaces the earlier one.
 */
private fun <V : DockerPhysicalRuntime<*>, K : Collection<V>> K.toConcurrentMap(): ConcurrentMap<String, V> {
  val cm: ConcurrentMap<String, V> = ConcurrentCollectionFactory.createConcurrentMap<String, V>()
  for (item in this) {
    cm.put(item.id, item)
  }
  return cm
}

/**
 * Off the EDT, disposal is queued with any modality, so it still runs while a modal dialog is
 * open.
 */
fun disposeOnEdt(disposable: Disposable) {
  val application = ApplicationManager.getApplication()
  if (application.isDispatchThread) {
    Disposer.dispose(disposable)
  }
  else {
    application.invokeLater({ Disposer.dispose(disposable) }, ModalityState.any())
  }
}

private fun <K, V> MutableMap<K, V>.removeEntriesBy(test: (Map.Entry<K, V>) -> Boolean) {
  // Matches are collected first, so the map is never changed while it is being iterated.
  val entries = this.filter { test(it) }
  entries.forEach {this.remove(it.key)}
}
