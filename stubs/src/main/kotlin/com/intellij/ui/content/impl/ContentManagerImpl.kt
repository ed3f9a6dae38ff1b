// Stand-in for the IDE host's ContentManagerImpl: tabs in a list, the selected one shown in a panel.
package com.intellij.ui.content.impl

import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.project.Project
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.intellij.ui.content.ContentUI
import java.awt.BorderLayout
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Keeps the tabs in a list and shows only the selected one in a panel: adding to an empty
 * selection selects the new tab, removing the selected tab selects the first one left or empties
 * the panel, and listeners hear of each change. Unlike the IDE host, this stub ignores the focus
 * flag and never asks the ContentUI to lay out tabs.
 */
open class ContentManagerImpl(private val ui: ContentUI, private val canCloseContents: Boolean, private val project: Project) : ContentManager {
  private val myContents = CopyOnWriteArrayList<Content>()
  private val myListeners = CopyOnWriteArrayList<ContentManagerListener>()
  private val myDataProviders = CopyOnWriteArrayList<(DataSink) -> Unit>()
  private val myPanel = JPanel(BorderLayout()).apply { putClientProperty(ContentManager::class.java, this@ContentManagerImpl) }

  override val component: JComponent get() = myPanel

  @Volatile final override var selectedContent: Content? = null
    private set

  override val contents: List<Content> get() = myContents.toList()

  @Volatile final override var isDisposed: Boolean = false
    private set

  open fun canCloseAllContents(): Boolean = canCloseContents

  override fun addContent(content: Content, index: Int) {
    val position = index.coerceIn(0, myContents.size)
    myContents.add(position, content)
    myListeners.forEach { it.contentAdded(ContentManagerEvent(content, position, ContentManagerEvent.ContentOperation.add)) }
    if (selectedContent == null) select(content, ContentManagerEvent.ContentOperation.add)
  }

  override fun removeContent(content: Content, dispose: Boolean): Boolean {
    val index = myContents.indexOf(content)
    if (index < 0) return false
    myContents.removeAt(index)
    if (selectedContent === content) {
      selectedContent = null
      myContents.firstOrNull()?.let { select(it, ContentManagerEvent.ContentOperation.remove) } ?: myPanel.removeAll()
    }
    myListeners.forEach { it.contentRemoved(ContentManagerEvent(content, index, ContentManagerEvent.ContentOperation.remove)) }
    return true
  }

  override fun getIndexOfContent(content: Content): Int = myContents.indexOf(content)

  override fun setSelectedContent(content: Content) = select(content, ContentManagerEvent.ContentOperation.undefined)

  override fun setSelectedContent(content: Content, requestFocus: Boolean) = setSelectedContent(content)

  private fun select(content: Content, operation: ContentManagerEvent.ContentOperation) {
    if (content !in myContents) return
    selectedContent = content
    myPanel.removeAll()
    myPanel.add(content.component, BorderLayout.CENTER)
    myPanel.revalidate()
    myListeners.forEach { it.selectionChanged(ContentManagerEvent(content, myContents.indexOf(content), operation)) }
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    myListeners += listener
  }

  override fun addUiDataProvider(provider: (DataSink) -> Unit) {
    myDataProviders += provider
  }

  override fun dispose() {
    isDisposed = true
    myContents.clear()
  }
}
