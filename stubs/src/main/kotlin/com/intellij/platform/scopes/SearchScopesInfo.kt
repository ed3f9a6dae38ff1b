// Stand-in for the IDE host's SearchScopesInfo: the search scopes a provider offers, and the selected one.
package com.intellij.platform.scopes

import kotlinx.serialization.Serializable

@Serializable
data class SearchScopesInfo(val scopes: List<String>, val selectedScopeId: String?)
