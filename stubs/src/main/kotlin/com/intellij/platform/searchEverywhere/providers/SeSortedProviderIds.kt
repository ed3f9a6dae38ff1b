// Stand-in for the IDE host's ordered provider ids of Search Everywhere's tabs.
package com.intellij.platform.searchEverywhere.providers

import com.intellij.platform.searchEverywhere.SeProviderId
import kotlinx.serialization.Serializable

@Serializable
data class SeSortedProviderIds(val essential: List<SeProviderId>, val nonEssential: List<SeProviderId>, val separateTab: List<SeProviderId>)
