// Stand-in for the IDE host's TroubleInfoCollector: an extension that adds a section to the troubleshooting report.
package com.intellij.troubleshooting

import com.intellij.openapi.project.Project

interface TroubleInfoCollector {
  fun collectInfo(project: Project): String
}
