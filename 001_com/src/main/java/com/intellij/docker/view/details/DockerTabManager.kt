/*
 * Keeps an ordered list of details tabs in step with a content manager that shows them as tabs.
 * addTab places each tab in the list by its preferred position and inserts its content right after
 * the content of the tab before it, so list and content indexes line up. A content listener uses
 * those indexes to refresh a tab when its content is added and selected, and to dispose and drop a
 * tab when its content is removed. After dispose, add, refresh and select calls do nothing and the
 * component getter returns null; most mutating calls expect the event dispatch thread.
 */
package com.intellij.docker.view.details

import com.intellij.docker.ui.utils.withoutBorder
import com.intellij.execution.services.ServiceViewUIUtils
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.TabbedPaneWrapper
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.intellij.ui.content.impl.ContentManagerImpl
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.containers.ContainerUtil
import java.awt.Dimension
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.NonNls

@ApiStatus.Internal
class DockerTabManager(val project: Project) : DockerTabManagerInterface, Disposable {
  private class MyContentManager(project: Project) : ContentManagerImpl(
    ServiceViewUIUtils.getServicesAlignedTabbedPaneContentUI(),
    true,
    project
  ) {
    override fun canCloseAllContents(): Boolean = false
  }

  val contentManager: ContentManager = MyContentManager(project)

  /**
   * Concurrent so that the tabs getter and findTab can read while the event dispatch thread adds
   * or removes tabs; its order matches the content order.
   */
  private val myTabs = ContainerUtil.createConcurrentList<DockerDetailsTab<*>>()

  /**
   * Volatile so that readers on any thread see the disposal at once.
   */
  @Volatile
  private var myIsDisposed: Boolean = false

  override val component: JComponent?
    @RequiresEdt(generateAssertion = false)
    get() {
      if (myIsDisposed || contentManager.isDisposed) return null

      val selectedContent = contentManager.selectedContent
      // If nothing is selected, the first tab is selected so the panel does not show up with no
      // active tab.
      if (selectedContent == null) {
        myTabs.firstOrNull()
          ?.let { contentManager.setSelectedContent(it.content) }
      }

      return contentManager.component
    }

  @RequiresEdt
  fun selectContent(content: Content) {
    ThreadingAssertions.softAssertEventDispatchThread()

    contentManager.setSelectedContent(content, true)
  }

  val tabs: List<DockerDetailsTab<*>>
    get() = myTabs.toList()

  fun withHelpTopicId(@NonNls topicId: String?): DockerTabManager {
    // A null topic adds no provider, and returning this allows chained setup after construction.
    if (topicId != null) contentManager.addUiDataProvider { sink ->
      sink[PlatformCoreDataKeys.HELP_ID] = topicId
    }
    return this
  }

  init {
    // Disposing this manager disposes the content manager as well.
    Disposer.register(this, contentManager)
    contentManager.addContentManagerListener(object : ContentManagerListener {
      override fun selectionChanged(event: ContentManagerEvent) {
        // event.index is a content index, and it is used as a list index because insertTabContent
        // keeps both orders aligned.
        if (event.operation == ContentManagerEvent.ContentOperation.add) {
          myTabs[event.index].refreshTab(true)
        }
      }

      override fun contentRemoved(event: ContentManagerEvent) {
        // Any removed tab is disposed and leaves the list, so the list keeps mirroring the contents.
        val tab = myTabs[event.index]
        Disposer.dispose(tab)

        myTabs.remove(tab)
      }
    })
  }

  @RequiresEdt
  private fun insertTabContent(tab: DockerDetailsTab<*>) {
    ThreadingAssertions.softAssertEventDispatchThread()
    if (myIsDisposed) return

    // Place the new content right after the content of the tab that precedes it in the list.
    val anchor = myTabs.takeWhile { it !== tab }.lastOrNull()?.content
    val anchorIndex = if (anchor != null) contentManager.getIndexOfContent(anchor) else -1
    contentManager.addContent(tab.content, anchorIndex + 1)
  }

  @RequiresEdt
  fun addTab(tab: DockerDetailsTab<*>) {
    ThreadingAssertions.softAssertEventDispatchThread()
    if (myIsDisposed) return

    tab.preferredPosition?.let { requestedPosition ->
      val pos = when {
        requestedPosition < 0 -> 0
        // With 3 tabs, position 7 becomes 3 (the end) and -2 becomes 0; with no preferred
        // position, the tab is appended.
        requestedPosition > myTabs.size -> myTabs.size
        else -> requestedPosition
      }
      myTabs.add(pos, tab)
    } ?: myTabs.add(tab)

    insertTabContent(tab)

    // The tab wrapper parent exists only after the content is inserted, so this step must follow
    // insertTabContent.
    val outerComponent = tab.content.component.parent
    if (outerComponent is TabbedPaneWrapper.TabWrapper) {
      (outerComponent as JComponent).withoutBorder()
      outerComponent.setMinimumSize(Dimension(0, 0))
    }

    // register only if added to tabs
    Disposer.register(this, tab)
  }

  fun findTab(condition: (DockerDetailsTab<*>) -> Boolean): DockerDetailsTab<*>? = myTabs.firstOrNull(condition)

  @RequiresEdt
  override fun refreshTabs() {
    ThreadingAssertions.softAssertEventDispatchThread()
    if (myIsDisposed) return

    myTabs.forEach {
      // Each tab learns whether its own content is currently selected.
      it.refreshTab(it.isContentSelected)
    }
  }

  override fun dispose() {
    myIsDisposed = true
    // Only the list is cleared here; the tabs and the content manager are registered with Disposer
    // as children of this object.
    myTabs.clear()
  }

  @RequiresEdt
  override fun selectTab(tabDisplayName: String) {
    ThreadingAssertions.softAssertEventDispatchThread()
    if (myIsDisposed) return

    // Matches on the current title text; the first match wins, and an unknown name changes
    // nothing.
    val tab = myTabs.firstOrNull { it.title.get() == tabDisplayName }
    val content = tab?.content
    if (content != null) {
      contentManager.setSelectedContent(content, true)
    }
  }
}
