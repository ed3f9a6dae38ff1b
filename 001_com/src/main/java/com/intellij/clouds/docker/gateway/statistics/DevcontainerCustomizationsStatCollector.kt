/*
 * Reports to usage statistics which tools a devcontainer.json's `customizations` object names.
 * Each collectStat call logs one `customization` event per key, with the key as its tool value.
 * Anything that is not a JSON object logs nothing.
 */
package com.intellij.clouds.docker.gateway.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object DevcontainerCustomizationsStatCollector : CounterUsagesCollector() {
  private val EVENT_GROUP = EventLogGroup(
    id = "devcontainers.customizations",
    version = 1
  )

  /**
   * The tool names this field allows as values.
   */
  private val TOOL_FIELD = EventFields.String("tool", listOf("jetbrains", "vscode", "codespaces"))

  private val CUSTOMIZATION_EVENT = EVENT_GROUP.registerEvent("customization", TOOL_FIELD)

  /** One event for each tool the devcontainer.json's `customizations` hold settings for. */
  fun collectStat(customizations: JsonElement) {
    (customizations as? JsonObject)?.keys?.forEach { CUSTOMIZATION_EVENT.log(it) }
  }

  override fun getGroup() = EVENT_GROUP
}
