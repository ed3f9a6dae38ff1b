/*
 * Implements the image runtime on top of the agent image: deletion and pushing delegate to the
 * agent and return futures, and the header builds the image's dashboard row. The header shows the
 * main tag, short id, age, size and, when known, the platform, then attaches create-container,
 * layers and push buttons plus extra actions, one of which opens a labels tab. Pushing resolves a
 * repository config from the chosen model and reports progress and success through a notification
 * task.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.util.DockerUtil
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.docker.registry.DockerAgentProgressTaskExecutor
import com.intellij.docker.registry.DockerRepositoryModel
import com.intellij.docker.runtimes.presentation.DockerImageRuntimeImplPresentationInterface
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.scaffold.additionalAction
import com.intellij.docker.ui.scaffold.button
import com.intellij.docker.view.details.shortenDockerId
import com.intellij.docker.view.details.image.DockerRuntimeLabelsTab
import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.project.Project
import com.intellij.ui.SimpleTextAttributes.GRAYED_ATTRIBUTES
import com.intellij.ui.SimpleTextAttributes.GRAYED_ITALIC_ATTRIBUTES
import com.intellij.ui.SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES
import com.intellij.ui.SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES

import java.util.concurrent.CompletableFuture

open class DockerImageRuntimeImpl(
  context: DockerRuntimeContext,
  agentApplication: DockerAgentImage,
  project: Project,
) : DockerImageRuntime(context, agentApplication, project), DockerImageRuntimeImplPresentationInterface {
  /**
   * The agent's delete is started first and its future is handed to runStatusTransition under the
   * DELETING status, so the returned future is the one from that transition.
   */
  override fun deleteImage(): CompletableFuture<Unit> = runStatusTransition(DockerTransitionStatus.DELETING, agentApplication.deleteImage())

  override fun getHeaderComponent(scaffold: Scaffold): Scaffold.SimpleSegment {
    return scaffold.segment {
      textFragment {
        icon = DockerIcons.SingleImage
        append(mainTag(), REGULAR_BOLD_ATTRIBUTES)
        append("   ", REGULAR_BOLD_ATTRIBUTES)
        append(shortenDockerId(id), GRAYED_ATTRIBUTES)
        // Age and size segments are each skipped when their value is null, so a missing one leaves
        // no extra spacing.
        imageCreatedAgo()?.let { dateStr ->
          append("   ", REGULAR_BOLD_ATTRIBUTES)
          // This exact text marks an image whose creation date is not recorded; it becomes a link
          // that opens an explanatory web page in the browser instead of plain grey text.
          if (dateStr == "omitted date") {
            append(dateStr, LINK_PLAIN_ATTRIBUTES, Runnable {
              BrowserUtil.browse("https://buildpacks.io/docs/features/reproducibility/")
            })
          }
          else {
            append(dateStr, GRAYED_ATTRIBUTES)
          }
        }
        imageDisplaySize()?.let { size ->
          append("   ", REGULAR_BOLD_ATTRIBUTES)
          append(size, GRAYED_ATTRIBUTES)
        }
        // The header shows only the shortened id, so the tooltip carries the full one.
        toolTipText = id
      }
      // Both parts must be known for the platform line, shown as e.g. "linux/amd64"; if either is
      // null the line is left out.
      if (agentApplication.os != null && agentApplication.arch != null) {
        textFragment {
          append("${agentApplication.os}/${agentApplication.arch}", GRAYED_ITALIC_ATTRIBUTES)
        }
      }
      button(text = message("DockerImageDashboardTab.action.create.container"), actionId = "Docker.RemoteServers.CreateContainer")
      button(actionId = "Docker.RemoteServers.ShowImageLayers")
      button(text = message("DockerImageDashboardTab.action.push.image"), actionId = "Docker.RemoteServers.PushImage")
      additionalAction("Docker.RemoteServers.CopyImageId")
      additionalAction("Docker.RemoteServers.InspectContainerOrImage")
      val showLabels = message("DockerImageDashboardTab.action.show.labels")
      additionalAction(showLabels, AllIcons.Actions.Annotate) {
        val tabManager = tabManager
        // Reuses an already open labels tab if one exists, so repeated clicks do not stack tabs;
        // only when none is found is a new tab created reading the image's labels and added to the
        // manager.
        val labelsTab = tabManager.findTab { it is DockerRuntimeLabelsTab<*> } as DockerRuntimeLabelsTab<*>?
          ?: DockerRuntimeLabelsTab(tabManager, this@DockerImageRuntimeImpl, true) {
            it.image.labels
          }
            .also {
              tabManager.addTab(it)
            }

        // Selection happens in both cases, so the labels tab is brought to front whether it was
        // just created or already open.
        tabManager.selectContent(labelsTab.content)
      }
    }
  }

  override fun push(project: Project, repositoryModel: DockerRepositoryModel): CompletableFuture<Unit> {
    // The qualified tag from the config names the target in both the progress and success
    // messages.
    val config = DockerPushRepositoryConfig(repositoryModel)
    val qualifiedReference = config.qualifiedTag

    // The agent push gets the resolved config and the task's callback, through which it reports
    // progress while the executor shows the notifications.
    return DockerAgentProgressTaskExecutor.getInstance().performAsyncWithNotification(
      project,
      message("DockerApplicationRuntime.progress.message.pushing", qualifiedReference),
      message("DockerApplicationRuntime.progress.message.pushed.successfully", qualifiedReference),
    ) { callback ->
      agentApplication.pushImage(config.resolve(), callback)
    }
  }

  override fun toString(): String {
    // Shortens the id and appends the repo tags with an [IMG] tag so images can be told apart in
    // logs.
    val shortId = DockerUtil.shortedId(id)
    return "@${Integer.toHexString(hashCode())}" +
           " id: $shortId, [IMG]: ${imageRepoTags}"
  }
}
