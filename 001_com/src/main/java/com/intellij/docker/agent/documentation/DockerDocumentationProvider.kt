package com.intellij.docker.agent.documentation

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What the reference says of a Dockerfile instruction: what it does and how it is written. */
@Serializable
data class DockerDocumentationElement(val description: String, val examples: List<String>? = null)

object DockerDocumentationProvider {
  private val instructions: Map<String, DockerDocumentationElement> by lazy { load("/documentation/dockerfile.json") }
  private val composeKeys: Map<String, DockerDocumentationElement> by lazy { load("/documentation/compose.json") }

  /** The documentation of each Dockerfile instruction, by its keyword. */
  @JvmStatic
  fun getDockerDocumentation(): Map<String, DockerDocumentationElement> = instructions

  /** The documentation of compose file keys, by their dotted path without name placeholders, such as `services.image`. */
  @JvmStatic
  fun getDockerComposeDocumentation(): Map<String, DockerDocumentationElement> = composeKeys

  private fun load(resource: String): Map<String, DockerDocumentationElement> =
    Json.decodeFromString(DockerDocumentationProvider::class.java.getResource(resource)!!.readText())
}
