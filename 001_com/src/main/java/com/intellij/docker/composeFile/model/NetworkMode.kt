/*
 * Offers completion for a Compose network mode value and performs no validation of it. Suggestions
 * come from three sources with falling priority: the fixed modes (10), "service:"-prefixed
 * services of the same file (5), and "container:"-prefixed container names (0). Container names
 * come from connected Docker runtimes if any exist, otherwise from a cache for the local server.
 */
package com.intellij.docker.composeFile.model

import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.composeFile.ComposeFileReferenceResolver
import com.intellij.docker.utils.getDockerLocalServer
import com.intellij.openapi.project.Project
import org.jetbrains.yaml.meta.model.CompletionContext
import org.jetbrains.yaml.psi.YAMLScalar

class NetworkMode : ComposeScalarType("docker-compose:network_mode") {
  /**
   * Left empty, so any value is accepted.
   */
  override fun doValidateScalarValue(scalarValue: YAMLScalar, holder: ProblemsHolder) {
  }

  override fun getValueLookups(insertedScalar: YAMLScalar, completionContext: CompletionContext?): List<LookupElement> {
    // Without a completion context, nothing is suggested.
    if (completionContext == null) return emptyList()
    val result = mutableListOf<LookupElement>()

    for (value in myStaticValues) {
      result.add(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(value), 10.0))
    }
    result.addAll(insertedScalar.getServicesLookups())
    val project = insertedScalar.project
    // distinct drops repeated names, such as one name reported by several managers.
    result.addAll(getContainerNames(project).distinct().map {
      PrioritizedLookupElement.withPriority(LookupElementBuilder.create("container:${it}"), 0.0)
    })
    return result
  }

  private fun getContainerNames(project: Project): List<String> {
    val connectedManagers = DockerServerRuntimesManager.getConnectedManagers(project)
    if (!connectedManagers.isEmpty()) {
      return connectedManagers.flatMap { manager ->
        val containers = manager.containers
        containers.values.mapNotNull {
          // A leading slash is dropped, so "/web" is offered as "container:web".
          it.getContainerName()?.removePrefix("/")
        }
      }
    }
    else {
      // With no local server there are no container suggestions.
      val localServer = getDockerLocalServer() ?: return emptyList()
      return ComposeContainerNamesCache.getInstance(project).getContainerNames(localServer)
    }
  }

  companion object {
    private val myStaticValues = setOf("bridge", "host", "none")

    private fun YAMLScalar.getServicesLookups(): List<LookupElement> {
      // If the scalar has no context element, no service suggestions are produced.
      return context?.let { file ->
        ComposeFileReferenceResolver.SERVICES.createValueLookups(file).map {
          PrioritizedLookupElement.withPriority(LookupElementBuilder.create("service:" + it.lookupString), 5.0)
        }
      } ?: emptyList()
    }
  }
}
