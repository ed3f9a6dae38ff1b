package com.intellij.docker.view.details.compose

import com.intellij.execution.filters.Filter
import org.jetbrains.annotations.ApiStatus

/**
 * Marks the `service-container: ` prefix that the merged log of a compose project puts before each line, so a person
 * sees which container a line comes from.
 */
@ApiStatus.Internal
internal class ComposeLogFilter(private val tab: DockerComposeProjectDashboardTab) : Filter {
  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    val names = tab.runtime.serviceRuntimes.flatMap { it.containers }.map { it.presentableName }
    val name = names.firstOrNull { line.startsWith("$it: ") } ?: return null
    val start = entireLength - line.length
    return Filter.Result(start, start + name.length, null)
  }
}
