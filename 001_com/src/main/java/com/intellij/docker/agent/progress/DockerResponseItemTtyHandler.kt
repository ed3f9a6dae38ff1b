package com.intellij.docker.agent.progress

import org.jetbrains.annotations.ApiStatus

/**
 * Prints the items of a build or pull response to a terminal, as `docker` does: a build's text as it comes, a layer's status
 * with its progress, an error in red.
 */
@ApiStatus.Internal
class DockerResponseItemTtyHandler(private val ttySink: TtySink) {
  fun handleItem(item: DockerResponseItem) {
    item.error?.let {
      ttySink.coloredTtyPrintln(it.message ?: item.status.orEmpty(), TtySink.Colors.RED)
      return
    }
    item.stream?.let {
      it.removeSuffix("\n").takeIf { text -> text.isNotEmpty() }?.let(ttySink::ttyPrintln)
      return
    }
    val status = item.status ?: return
    val progress = item.progress?.takeIf { it.total > 0 }
      ?.let { " ${DockerProgressDetailsFormat.humanSizeBytes(it.current)}/${DockerProgressDetailsFormat.humanSizeBytes(it.total)}" }
    ttySink.ttyPrintln(listOfNotNull(item.id?.let { "$it:" }, status).joinToString(" ") + progress.orEmpty())
  }
}
