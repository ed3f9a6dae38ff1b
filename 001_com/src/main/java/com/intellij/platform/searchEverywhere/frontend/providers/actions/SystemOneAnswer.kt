/*
 * A serializable answer with an optional choice and optional per-key probabilities, both null by
 * default.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import kotlinx.serialization.Serializable

@Serializable
internal class SystemOneAnswer(val choice: String? = null, val probabilities: Map<String, Double>? = null)
