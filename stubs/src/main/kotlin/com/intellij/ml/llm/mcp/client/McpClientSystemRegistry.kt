// Stand-in for the AI assistant's registry of MCP servers: the servers registered for each project, until their token is finished.
package com.intellij.ml.llm.mcp.client

import com.intellij.openapi.application.AccessToken
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

data class McpServerCommandDescriptor(
  val name: String,
  val commandPath: String,
  val arguments: List<String>,
  val environment: Map<String, String>,
  val workingDir: String,
)

class McpClientSystemRegistry {
  private val registrations = CopyOnWriteArrayList<Pair<Project, McpServerCommandDescriptor>>()

  /** The servers registered for [project], in the order they were registered. */
  fun servers(project: Project): List<McpServerCommandDescriptor> = registrations.filter { it.first == project }.map { it.second }

  fun registerConfigurationWithoutPersistence(project: Project, descriptor: McpServerCommandDescriptor): AccessToken {
    val registration = project to descriptor
    registrations += registration
    return object : AccessToken() {
      override fun finish() {
        registrations -= registration
      }
    }
  }

  companion object {
    private val instance = McpClientSystemRegistry()

    @JvmStatic fun getInstance(): McpClientSystemRegistry = instance
  }
}
