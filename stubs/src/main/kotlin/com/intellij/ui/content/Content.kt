// Stand-in for the IDE host's content of a tabbed panel: Content, ContentFactory, ContentManager and its events.
package com.intellij.ui.content

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataSink
import javax.swing.JComponent

/** A tab: its component and name. */
class Content(val component: JComponent, var displayName: String?) {
  var isCloseable: Boolean = true
}

class ContentFactory {
  fun createContent(component: JComponent, displayName: String?, isLockable: Boolean): Content = Content(component, displayName)

  companion object {
    private val instance = ContentFactory()

    @JvmStatic fun getInstance(): ContentFactory = instance
  }
}

/** The tabs of a panel: one is selected and shown as [component]; listeners hear of selection and removal. */
interface ContentManager : Disposable {
  val component: JComponent
  val selectedContent: Content?
  val contents: List<Content>
  val isDisposed: Boolean

  fun addContent(content: Content, index: Int)
  fun removeContent(content: Content, dispose: Boolean): Boolean
  fun getIndexOfContent(content: Content): Int
  fun setSelectedContent(content: Content)
  fun setSelectedContent(content: Content, requestFocus: Boolean)
  fun addContentManagerListener(listener: ContentManagerListener)

  /** Adds what the panel's data context holds. */
  fun addUiDataProvider(provider: (DataSink) -> Unit)
}

class ContentManagerEvent(val content: Content, val index: Int, val operation: ContentOperation) {
  enum class ContentOperation { add, remove, undefined }
}

interface ContentManagerListener {
  fun contentAdded(event: ContentManagerEvent) {}
  fun contentRemoved(event: ContentManagerEvent) {}
  fun selectionChanged(event: ContentManagerEvent) {}
}

/** How a content manager lays out its tabs. */
interface ContentUI
