package com.intellij.platform.searchEverywhere.frontend.providers.actions

/**
 * What the model answered.
 */
class SeDecisionsAnswer(
  val choice: String?,
  val probabilities: Map<String, Double>?,
)
