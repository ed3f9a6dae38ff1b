/*
 * Declares a usage-statistics counter group with a single event that carries a count; getGroup
 * hands the group to the platform so it can record the event.
 */
package com.intellij.clouds.docker.gateway.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

object GatewayDevcontainersClientConnStateCollector : CounterUsagesCollector() {

  private val EVENT_GROUP = EventLogGroup(
    id = "devcontainers.gateway.client.connection.state",
    version = 1
  )

  private val EVENT_FIELD_CLIENT_COUNT = EventFields.Count

  /**
   * Only the app-close listener logs this event, passing the number of tracked clients.
   */
  internal val IDE_CLOSED_EVENT = EVENT_GROUP.registerEvent("ide.closed", EVENT_FIELD_CLIENT_COUNT)

  override fun getGroup() = EVENT_GROUP
}
