/*
 * Base for Docker agent objects that reach the daemon through one shared context, which supplies
 * the client, the object mapper and the agent. Inspection runs the subclass's docker-java call as
 * an API task and serializes whatever it returns to a JSON string.
 */
package com.intellij.docker.agent.impl

import com.fasterxml.jackson.databind.ObjectMapper
import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.exception.NotFoundException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentApplication
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.i18n.DockerAgentBundle
import org.jetbrains.annotations.Nls

import java.util.concurrent.CompletableFuture

internal abstract class DockerAgentApplicationBase(protected val context: DockerAgentContext) : DockerAgentApplication {

  internal val client: DockerClient
    get() = context.client

  internal val objectMapper: ObjectMapper
    get() = context.objectMapper

  override fun getAgent(): DockerAgent = context.agent

  override fun inspectJson(): CompletableFuture<String> = promiseApiTask(context, object : ApiTask.Computation<String> {
    override suspend fun run(): String = callDockerJavaInspection().let { objectMapper.writeValueAsString(it) }
  })

  @Throws(NotFoundException::class)
  protected abstract suspend fun callDockerJavaInspection(): Any?

  protected companion object {
    @Nls
    internal fun Array<String>?.joinForPresentableName(): String {
      // Null or empty input gives the localized unknown text; otherwise the sorted set drops
      // duplicates and orders the names, so ["/b", "/a", "/a"] becomes "/a, /b".
      return if (this.isNullOrEmpty()) DockerAgentBundle.message("DockerAgentApplicationBase.unknown") else {
        this.toSortedSet().joinToString(", ") { it }
      }
    }
  }

}
