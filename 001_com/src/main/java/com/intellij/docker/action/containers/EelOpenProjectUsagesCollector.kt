/*
 * Records usage statistics about opening projects on Docker containers under the event group
 * docker.eel.open.project, version 2. logOpenProjectEvent logs dashboard events only when
 * DockerAdvancedIdeSettings.isOpenProjectsNatively is set, choosing the event from the EventPlace
 * and the action's place. EelFusProjectActivity logs the loaded event at project startup for
 * projects whose eel descriptor is a DockerEelDescriptor. Every event registers on EVENT_GROUP,
 * which getGroup hands to the statistics framework.
 */
package com.intellij.docker.action.containers

import com.intellij.docker.DockerAdvancedIdeSettings
import com.intellij.docker.ijent.DockerEelDescriptor
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.eel.provider.eelDescriptor
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object EelOpenProjectUsagesCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup {
    return EVENT_GROUP
  }

  fun logOpenProjectEvent(place: EventPlace, e: AnActionEvent) {
    if (DockerAdvancedIdeSettings.isOpenProjectsNatively) {
      when (place) {
        EventPlace.OpenProject -> {
          // An action place of "popup" counts as opening a recent project; any other place counts
          // as a plain open.
          when (e.place) {
            "popup" -> DASHBOARD_OPEN_RECENT_PROJECT_EVENT.log()
            else -> DASHBOARD_OPEN_PROJECT_EVENT.log()
          }
        }
        EventPlace.SelectDirectory -> DASHBOARD_SELECT_DIRECTORY_EVENT.log()
      }
    }
  }

  /**
   * Tells logOpenProjectEvent whether a project was opened or a directory was selected.
   */
  enum class EventPlace {
    OpenProject, SelectDirectory
  }

  /**
   * Object properties initialize in declaration order, so this group must stay above the events
   * that register on it.
   */
  private val EVENT_GROUP = EventLogGroup("docker.eel.open.project", 2)

  private val DASHBOARD_OPEN_PROJECT_EVENT = EVENT_GROUP.registerEvent("dashboard.open.project")
  private val DASHBOARD_OPEN_RECENT_PROJECT_EVENT = EVENT_GROUP.registerEvent("dashboard.open.recent.project")

  private val DASHBOARD_SELECT_DIRECTORY_EVENT = EVENT_GROUP.registerEvent("dashboard.select.directory")

  // EelFusProjectActivity
  private val PROJECT_OPENED = EVENT_GROUP.registerEvent("loaded")

  /**
   * Log an event at project startup when the project is opened on a Docker container.
   */
  class EelFusProjectActivity : ProjectActivity {
    override suspend fun execute(project: Project) {
      if (project.eelDescriptor is DockerEelDescriptor) {
        PROJECT_OPENED.log()
      }
    }
  }
}
