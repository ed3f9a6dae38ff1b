package com.intellij.station.frontend.split

/** What the thin client was started with to reach its environment through the launcher app. */
data class ToolboxLink(val pluginId: String, val environmentId: String, val targetIde: String?)
