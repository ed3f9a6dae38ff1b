// Stand-in for the IDE host's ProjectId: a project's id that crosses between frontend and backend.
package com.intellij.platform.project

import kotlinx.serialization.Serializable

@Serializable
data class ProjectId(val serializedValue: String)
