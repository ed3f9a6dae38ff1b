package com.intellij.docker.view.details

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import java.util.function.Supplier
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * A tab of a runtime's details panel: its content is made on first use; [refreshTab] is called when the panel is shown
 * and when the tab is selected.
 */
@ApiStatus.Internal
abstract class DockerDetailsTab<R : DockerRuntime>(val tabManager: DockerTabManager, val runtime: R, val preferredPosition: Int?) : Disposable {
  abstract val title: Supplier<@Nls String>

  val project: Project
    get() = runtime.project

  open fun isClosable(): Boolean = true

  protected abstract fun createComponent(): JComponent

  val content: Content by lazy {
    ContentFactory.getInstance().createContent(createComponent(), title.get(), false).also { it.isCloseable = isClosable() }
  }

  val isContentSelected: Boolean
    get() = tabManager.contentManager.selectedContent === content

  fun refreshTab(selected: Boolean) = onRefreshTab(selected)

  protected open fun onRefreshTab(selected: Boolean) {}

  override fun dispose() {}
}

/** The tabs showing what a runtime is. */
@ApiStatus.Internal
object DockerAbstractDashboardTab {
  @JvmField
  val TITLE: Supplier<@Nls String> = DockerBundle.messagePointer("DockerDashboardTab.title")
}

/** The first 12 characters of an engine id, without its `sha256:` prefix, as `docker ps` shows it. */
@ApiStatus.Internal
fun shortenDockerId(id: String): String = id.removePrefix("sha256:").take(12)
