package com.intellij.host.docker

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertTrue

/** The machine's `docker` aimed at this engine: its output, trimmed; a failing command fails the test. */
fun StandInDockerEngine.docker(vararg args: String): String {
  val process = ProcessBuilder(listOf("docker") + args).redirectErrorStream(true).apply { environment()["DOCKER_HOST"] = url }.start()
  val output = process.inputStream.bufferedReader().readText()
  assertTrue(process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0, output)
  return output.trim()
}

/** A Docker connection "Stand-in" to this engine over TCP, set up further by [configure], added to the IDE's servers. */
fun StandInDockerEngine.addServer(configure: DockerCloudConfiguration.() -> Unit = {}): RemoteServer<DockerCloudConfiguration> =
  RemoteServersManager.getInstance().createServer(DockerCloudType.getInstance(), "Stand-in").apply {
    configuration.customConfiguratorId = "DockerTcpConnectionConfigurator"
    configuration.apiUrl = url
    configuration.configure()
  }.also { RemoteServersManager.getInstance().addServer(it) }
