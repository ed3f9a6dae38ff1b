// Stand-in for the IDE host's type filter entry of Search Everywhere: a type and whether it is shown.
package com.intellij.platform.searchEverywhere.providers.target

import kotlinx.serialization.Serializable

@Serializable
data class SeTypeVisibilityStatePresentation(val name: String, val isEnabled: Boolean)
