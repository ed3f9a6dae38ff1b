/*
 * Serializable pairing of one candidate value with its probability, as listed in DecisionsAnswer.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import kotlinx.serialization.Serializable

@Serializable
internal class DecisionsProbability(val value: String, val probability: Double)
