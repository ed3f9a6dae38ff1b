package com.intellij.clouds.docker.gateway.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

object GatewayDevcontainersUsagesCollector : CounterUsagesCollector() {
  private val EVENT_GROUP = EventLogGroup(
    id = "devcontainers.gateway",
    version = 1
  )

  private val SSH_FIELD = EventFields.Boolean("ssh")
  private val CREATED_FIELD = EventFields.Boolean("created")
  private val ERROR_FIELD = EventFields.Class("error")

  private val CONNECTION_EVENT = EVENT_GROUP.registerEvent("connection", SSH_FIELD, CREATED_FIELD, ERROR_FIELD)

  /** A connection to a dev container: over an SSH Docker connection or not, to one just created or not, failed with [error] or not. */
  fun onConnection(ssh: Boolean, created: Boolean, error: Class<*>?) {
    CONNECTION_EVENT.log(ssh, created, error)
  }

  override fun getGroup() = EVENT_GROUP
}
