package com.intellij.docker.runtimes

import com.intellij.docker.agent.DockerAgentRepositoryConfig
import com.intellij.docker.agent.DockerAuthConfig
import com.intellij.docker.agent.DockerRepoTag
import com.intellij.docker.registry.DockerRepositoryModel

/**
 * Where an image is pushed, as chosen in the push dialog: the registry's address, the namespace, the repository and the tag.
 */
internal class DockerPushRepositoryConfig(private val model: DockerRepositoryModel) {
  private val repoTag: DockerRepoTag = DockerRepoTag.fromString(
    listOf(model.registry?.address, model.namespace, model.repository).filterNot { it.isNullOrBlank() }.joinToString("/") +
    (model.tag?.takeIf { it.isNotBlank() }?.let { ":$it" } ?: "")
  )

  val qualifiedTag: String get() = resolve().qualifiedTag

  /** The agent's form of this reference, with the registry's user name and password unless it uses a credential helper. */
  fun resolve(): DockerAgentRepositoryConfig {
    val reference = repoTag.toAgentRepositoryConfig()
    val registry = model.registry?.takeUnless { it.isUseCredentialHelper }
    return object : DockerAgentRepositoryConfig by reference {
      override fun getAuthConfig(): DockerAuthConfig? =
        registry?.let { DockerAuthConfig(it.username, it.passwordSafe, null, it.address) }
    }
  }
}
