// Stand-in for the IDE host's kinds of link that start a thin client.
package com.intellij.platform.frontend.split.connection.link

enum class LinkFlowType {
  Toolbox;

  fun toFusValue(): String = name.lowercase()
}
