// Stand-in for the IDE host's presentation of a Search Everywhere item.
package com.intellij.platform.searchEverywhere.presentations

import kotlinx.serialization.Serializable

@Serializable
data class SeItemPresentation(val text: String)
