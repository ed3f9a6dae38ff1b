package com.intellij.platform.searchEverywhere.frontend.providers.actions

import kotlinx.serialization.Serializable

/** The bodies of the decisions operations: a question list (OpenAI), or a state and a question map (System One, OpenRouter). */
@Serializable
internal class DecisionsQuestion(val type: String, val name: String, val instructions: String, val choices: List<SeDecisionsChoice>)

@Serializable
internal class DecisionsRequest(val model: String, val input: String, val questions: List<DecisionsQuestion>)

@Serializable
internal class DecisionsResponse(val answers: List<DecisionsAnswer> = emptyList())

@Serializable
internal class SystemOneQuestion(val type: String, val instructions: String, val choices: Map<String, String>)

@Serializable
internal class SystemOneState(val request: String)

@Serializable
internal class SystemOneRequest(val model: String, val state: SystemOneState, val questions: Map<String, SystemOneQuestion>)

@Serializable
internal class SystemOneResponse(val answers: Map<String, SystemOneAnswer> = emptyMap())
