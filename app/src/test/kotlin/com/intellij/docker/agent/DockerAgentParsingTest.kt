package com.intellij.docker.agent

import com.intellij.docker.agent.impl.isValidRepoTag
import com.intellij.docker.agent.impl.validDockerRepoTagFromString
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl
import com.intellij.docker.agent.util.ExportsListParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class DockerAgentParsingTest {
  @Test
  fun `image references are parsed, with a registry port apart from the tag`() {
    val tag = DockerRepoTag.fromString("localhost:5000/team/app:1.0")
    assertEquals(listOf("localhost:5000", "team", "app", "1.0"), listOf(tag.domain, tag.namespace, tag.simpleRepositoryName, tag.tagNotNull))
    assertEquals("localhost:5000/team/app:1.0", tag.fullyQualifiedReference)
    assertTrue(tag.matchesRepoTag("localhost:5000/team/app:1.0"))
    assertFalse(isValidRepoTag("Team/App"))
    assertEquals("team/app", validDockerRepoTagFromString("Team/App").qualifiedRepository)
  }

  @Test
  fun `port and volume bindings are parsed, a Windows drive kept in the host path`() {
    val port = DockerPortBindingImpl.fromString("127.0.0.1:8080:80/udp")
    assertEquals(listOf("127.0.0.1", 8080, 80, "udp"), listOf(port.hostIp, port.hostPort, port.containerPort, port.protocol))
    assertThrows<IllegalArgumentException> { DockerPortBindingImpl.fromString("1:2:3:4") }
    val volume = DockerVolumeBindingImpl.fromString("C:/src:/app:ro")
    assertEquals(listOf("C:/src", "/app", true), listOf(volume.hostPath, volume.containerPath, volume.isReadOnly))
  }

  @Test
  fun `an exports list gives the connection, TLS from DOCKER_TLS_VERIFY`() {
    val exports = """
      unset DOCKER_HOST
      export DOCKER_TLS_VERIFY="1"
      export DOCKER_HOST="tcp://127.0.0.1:2376"
      export DOCKER_CERT_PATH="/home/me/.docker/machine/certs"
      # Run this command to configure your shell:
    """.trimIndent()
    assertEquals(DockerConnectionInfo("https://127.0.0.1:2376", "/home/me/.docker/machine/certs"), ExportsListParser.parseShellStyleExportsList(exports))
    assertEquals(DockerConnectionInfo("unix:///var/run/docker.sock", null),
                 ExportsListParser.parseShellStyleExportsList("SET DOCKER_HOST=unix:///var/run/docker.sock\nSET DOCKER_CERT_PATH=x"))
  }
}
