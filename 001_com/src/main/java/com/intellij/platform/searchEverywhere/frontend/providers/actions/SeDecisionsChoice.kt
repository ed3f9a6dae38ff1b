package com.intellij.platform.searchEverywhere.frontend.providers.actions

import kotlinx.serialization.Serializable

/** A single candidate answer offered to the decisions model. */
@Serializable
data class SeDecisionsChoice(val value: String, val description: String)
