/*
 * Gives an image's details panel a single non-closable tab: a labels tab whose pairs are computed
 * from the image, with the shared dashboard title in place of "Labels". DockerRuntimeLabelsTab
 * works for any image runtime. It calls labels(runtime) again on every refresh and shows the pairs
 * in the map's own order.
 */
package com.intellij.docker.view.details.image

import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerPropertiesTextArea
import com.intellij.docker.view.details.DockerTabManager
import java.util.function.Supplier
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/** The details of an image: what it is. */
@ApiStatus.Internal
class DockerImageDetailsProvider(private val runtime: DockerImageRuntime) : DockerRuntimeDetailsProvider {
  override val tabsHelpId: String = "Docker.interacting-with-images"

  /**
   * linkedMapOf keeps Id, Tags, Created and Size in this order; a missing created time or size
   * shows as an empty value, and several tags are joined with ", ".
   */
  override fun provideTabsForTabManager(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = listOf(
    DockerRuntimeLabelsTab(tabManager, runtime, false) { image ->
      linkedMapOf("Id" to image.id, "Tags" to image.imageRepoTags.joinToString(), "Created" to image.image.created?.toString().orEmpty(),
                  "Size" to image.image.size?.toString().orEmpty())
    }.withTitle(DockerAbstractDashboardTab.TITLE)
  )
}

/** Name and value pairs of a runtime: its labels, or what [labels] gives, read again when the tab is shown. */
@ApiStatus.Internal
class DockerRuntimeLabelsTab<R : DockerImageRuntime>(tabManager: DockerTabManager, runtime: R, private val closable: Boolean,
                                                     private val labels: (R) -> Map<String, String>?)
  : DockerDetailsTab<R>(tabManager, runtime, null) {
  /**
   * The default title; withTitle replaces it, and must run before content is first read, because
   * the lazy content takes title.get() only once.
   */
  override var title: Supplier<@Nls String> = Supplier { "Labels" }
    private set

  private val myProperties = DockerPropertiesTextArea()

  /**
   * Returns this tab, so it can be chained right after the constructor as provideTabsForTabManager
   * does.
   */
  fun withTitle(title: Supplier<@Nls String>): DockerRuntimeLabelsTab<R> = also { this.title = title }

  override fun isClosable(): Boolean = closable

  override fun createComponent(): JComponent = myProperties.component

  override fun onRefreshTab(selected: Boolean) {
    // A null map shows as an empty text area rather than failing.
    myProperties.show(labels(runtime).orEmpty().toList())
  }
}
