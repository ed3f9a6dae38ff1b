/*
 * Serializable answer holding a name, plus an optional chosen value and optional per-value
 * probabilities, both null when absent.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import kotlinx.serialization.Serializable

@Serializable
internal class DecisionsAnswer(val name: String, val choice: String? = null, val probabilities: List<DecisionsProbability>? = null)
