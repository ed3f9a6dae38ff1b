/*
 * Application-level persisted set of compose file URLs kept in sync with the service view. Entries
 * are held as virtual file pointers and saved as URL strings in docker.xml. addFile and removeFile
 * change the set and then notify TOPIC subscribers, while loadState replaces the set without
 * notifying.
 */
package com.intellij.docker.compose

import com.intellij.docker.utils.toVirtualFilePointer
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.SettingsCategory
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.util.messages.Topic
import com.intellij.util.xmlb.annotations.Property
import com.intellij.util.xmlb.annotations.XCollection
import org.jetbrains.annotations.ApiStatus

@State(name = "ComposeFilesSynchronizedWithServiceView",
       storages = [Storage(value = "docker.xml", roamingType = RoamingType.DISABLED)],
       category = SettingsCategory.TOOLS,
       exportable = true)
@ApiStatus.Internal
class ComposeFilesSynchronizedWithServiceView private constructor() : PersistentStateComponent<ComposeFilesSynchronizedWithServiceView.State> {
  data class State(
    @Property(surroundWithTag = false)
    @XCollection
    val filesSynchronizedWithServiceView: List<String> = ArrayList()
  )

  private val filesSynchronizedWithServiceView: MutableSet<VirtualFilePointer> = mutableSetOf()
  private val settingsChangePublisher = ApplicationManager.getApplication().messageBus.syncPublisher(TOPIC)

  /**
   * Pointers whose file does not currently resolve are skipped, so this list can be shorter than
   * the stored URL list.
   */
  val files: List<VirtualFile>
    get() = filesSynchronizedWithServiceView.mapNotNull { it.file }

  fun addFile(url: String) {
    // A URL that yields no pointer is dropped silently, but subscribers are still notified, and a
    // pointer equal to one already held is not added twice.
    url.toVirtualFilePointer()?.also { filesSynchronizedWithServiceView.add(it) }
    settingsChangePublisher.run()
  }

  fun removeFile(url: String) {
    // Removes every pointer with exactly this URL string, and notifies subscribers even when
    // nothing matched.
    filesSynchronizedWithServiceView.removeIf { it.url == url }
    settingsChangePublisher.run()
  }

  override fun getState() = State(filesSynchronizedWithServiceView.map { it.url })
  override fun loadState(state: State) {
    // Clearing first makes a load replace the current entries rather than merge with them.
    filesSynchronizedWithServiceView.clear()
    filesSynchronizedWithServiceView.addAll(state.filesSynchronizedWithServiceView.mapNotNull { it.toVirtualFilePointer() })
  }

  companion object {
    val instance: ComposeFilesSynchronizedWithServiceView
      get() = service<ComposeFilesSynchronizedWithServiceView>()
    @JvmField
    val TOPIC = Topic(Runnable::class.java, Topic.BroadcastDirection.TO_CHILDREN)
  }
}
