package com.intellij.docker.agent.devcontainers.buildStrategy

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Mount
import com.github.dockerjava.api.model.MountType
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.devcontainers.DevcontainerImageTagCollisionConfirmation
import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.connectedAgent
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** The files a build needs copied out of the sources volume (as a git clone leaves it) through a container of the stand-in engine. */
@Timeout(60)
class ExtractBuildContextFolderFromVolumeTest {
  @Test
  fun `the compose files with their env files and build contexts, and the model's folder, are copied out of the volume`() {
    // The engine is started before an agent connects to it. Both are torn down in finally, agent
    // first, even when an assertion fails.
    val engine = StandInDockerEngine().start()
    val agent = engine.connectedAgent()
    try {
      runBlocking {
        // The image has to be present before a container can be created from it.
        agent.dockerClient.pullImageCmd("alpine").withTag("3.20").start().awaitCompletion()
        agent.dockerClient.createVolumeCmd().withName("sources").exec()
        // sleep 60 keeps the helper running long enough for the copies, within the class's
        // 60-second timeout.
        val id = agent.dockerClient.createContainerCmd("alpine:3.20").withCmd("sleep", "60")
          .withHostConfig(HostConfig().withMounts(listOf(Mount().withType(MountType.VOLUME).withSource("sources").withTarget("/sources")))).exec().id
        agent.dockerClient.startContainerCmd(id).exec()
        // The agent's container object is the one that offers copyContentToContainer and that the
        // extraction lambda receives.
        val helper = agent.findContainer(id).getOrNull()!!
        // The compose file builds from ../app and names app.env, both relative to .devcontainer,
        // so the expected copies are .devcontainer/app.env and app/Dockerfile. notes.txt shares
        // the model's folder, and unrelated.txt is referenced by nothing.
        mapOf(".devcontainer/devcontainer.json" to "{}", ".devcontainer/notes.txt" to "model folder",
              ".devcontainer/docker-compose.yml" to "services:\n  app:\n    build: ../app\n    env_file: app.env\n",
              ".devcontainer/app.env" to "A=b\n", "app/Dockerfile" to "FROM alpine:3.20\n", "unrelated.txt" to "not needed")
          .forEach { (path, text) -> helper.copyContentToContainer(text.toByteArray(), "/sources/$path") }

        val notUsed = object : BuildDevcontainerWithSourcesFromGit.GitRepoSourcesProvider, BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFileSelector,
                               DevcontainerBuildStrategy.TemplateProvider, DevcontainerImageTagCollisionConfirmation {
          override suspend fun provideSourcesVolume(volumeName: String) = error("not cloned here")
          override suspend fun select(results: List<BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFile>) = error("not selected here")
          override suspend fun createTemplateDirectories(workingDir: Path) = error("no template here")
          override suspend fun confirm(existingContainer: DockerAgentContainer) = error("not asked here")
        }
        // Every collaborator slot gets notUsed, so this step must not call any of them.
        val strategy = BuildDevcontainerFromRemoteDataWithSourcesFromGit(agent, notUsed, notUsed, DevcontainerBuildStrategy.GitData("file:///repo", "main", null),
                                                                         notUsed, "alpine:3.20", "/workspaces", notUsed)
        // The model names only the compose file and the service. The compose file lies beside the
        // model path passed next.
        val model = DevcontainerJsonModel(dockerComposeFiles = listOf("docker-compose.yml"), dockerComposeService = "app")
        // The lambda is built from the model and the model's path inside the volume, then run
        // against the helper container.
        strategy.extractBuildContextFolderFromVolumeLambda(model, Path.of("/sources/.devcontainer/devcontainer.json")).invoke(helper)

        // Copies land in a "sources" folder under the strategy's temp folder, which mirrors the
        // layout of the volume.
        val copied = strategy.tempDir.resolve("sources")
        assertEquals("A=b", copied.resolve(".devcontainer/app.env").readText().trim())
        assertEquals("FROM alpine:3.20", copied.resolve("app/Dockerfile").readText().trim())
        assertEquals("model folder", copied.resolve(".devcontainer/notes.txt").readText())
        // Only referenced files and the model's folder are copied, so a file elsewhere in the
        // volume must be absent.
        assertTrue(!copied.resolve("unrelated.txt").exists())
      }
    }
    finally {
      agent.disconnect()
      engine.close()
    }
  }
}
