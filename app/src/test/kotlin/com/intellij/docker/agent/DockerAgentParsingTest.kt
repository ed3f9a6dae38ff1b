/*
 * Checks the parsers that turn docker command-line text into docker-java commands, and the parsers
 * behind the agent's value types: `docker run` and `docker build` options, image references, port
 * and volume bindings, and shell export lists that give a connection. Each test passes a literal
 * input to one parser and compares the fields it sets, or checks that a bad input throws. The
 * tests share no state and can run in any order.
 */
package com.intellij.docker.agent

import com.github.dockerjava.api.model.AccessMode
import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.api.model.Ports
import com.github.dockerjava.api.model.Volume
import com.github.dockerjava.core.command.BuildImageCmdImpl
import com.intellij.docker.agent.cli.model.DockerBuildCliParser
import com.intellij.docker.agent.cli.model.DockerRunCliParser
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
  fun `docker run options fill a create command, an unknown option or an illegal value is rejected`() {
    // The port ranges pair element by element, so container port 80 maps to host 8080 and 81 to
    // 8081, both on 127.0.0.1. The volume keeps the drive "C:" in its host path, and the trailing
    // ":ro" gives read-only access.
    val cmd = DockerRunCliParser().parse(arrayOf("--name", "web", "-e", "A=1", "-p", "127.0.0.1:8080-8081:80-81", "-v", "C:/src:/app:ro",
                                                 "--memory", "512m", "--cpus", "1.5", "-l", "k=v", "--rm", "-it", "--cap-add", "net_admin"))
    // The env list must hold exactly one entry, and `-it` must set both the TTY flag and the
    // open-stdin flag.
    assertEquals(listOf("web", "A=1", mapOf("k" to "v"), true, true), listOf(cmd.name, cmd.env!!.single(), cmd.labels, cmd.isTty, cmd.isStdinOpen))
    val host = cmd.hostConfig!!
    assertEquals(mapOf(ExposedPort.tcp(80) to listOf(Ports.Binding("127.0.0.1", "8080")), ExposedPort.tcp(81) to listOf(Ports.Binding("127.0.0.1", "8081"))),
                 host.portBindings!!.bindings.mapValues { it.value.toList() })
    assertEquals(listOf(Bind("C:/src", Volume("/app"), AccessMode.ro)), host.binds!!.toList())
    // Memory "512m" is expected as 512 shifted left 20 bits, which is 512 MiB in bytes. The "1.5"
    // CPUs are expected as a quota of 150000, which is 1.5 times 100000. The capability name is
    // expected upper-cased as NET_ADMIN.
    assertEquals(listOf(512L shl 20, 150000L, true, "NET_ADMIN"), listOf(host.memory, host.cpuQuota, host.autoRemove, host.capAdd!!.single().name))
    // Three inputs are refused: an unknown option, an --ipc value outside the accepted ones, and a
    // negative CPU count. Each one surfaces as ApiTaskException.
    assertThrows<ApiTaskException> { DockerRunCliParser().parse(arrayOf("--bogus")) }
    assertThrows<ApiTaskException> { DockerRunCliParser().parse(arrayOf("--ipc", "sometimes")) }
    assertThrows<ApiTaskException> { DockerRunCliParser().parse(arrayOf("--cpus", "-1")) }
  }

  @Test
  fun `docker build options fill a build command, one docker-java lacks is refused`() {
    // The build command gets a stub exec callback that returns null, so the parser only fills its
    // fields and nothing runs.
    val cmd = BuildImageCmdImpl { _, _ -> null }
    DockerBuildCliParser().parse(cmd, arrayOf("--build-arg", "V=1", "--no-cache", "-m", "1g", "--target", "dev", "--label", "a=b", "--cache-from", "x,y"))
    // "-m 1g" gives 1 shifted left 30 bits. "--cache-from x,y" splits on the comma into a set of
    // two images.
    assertEquals(listOf(mapOf("V" to "1"), true, 1L shl 30, "dev", mapOf("a" to "b"), setOf("x", "y")),
                 listOf(cmd.buildArgs, cmd.hasNoCacheEnabled(), cmd.memory, cmd.target, cmd.labels, cmd.cacheFrom))
    // --secret has no counterpart on the docker-java build command, so the parser throws
    // UnsupportedOperationException instead of dropping it.
    assertThrows<UnsupportedOperationException> { DockerBuildCliParser().parse(BuildImageCmdImpl { _, _ -> null }, arrayOf("--secret", "id=x")) }
  }

  @Test
  fun `image references are parsed, with a registry port apart from the tag`() {
    // The first colon belongs to the registry port 5000. Only the colon after the final slash
    // starts the tag "1.0".
    val tag = DockerRepoTag.fromString("localhost:5000/team/app:1.0")
    assertEquals(listOf("localhost:5000", "team", "app", "1.0"), listOf(tag.domain, tag.namespace, tag.simpleRepositoryName, tag.tagNotNull))
    assertEquals("localhost:5000/team/app:1.0", tag.fullyQualifiedReference)
    assertTrue(tag.matchesRepoTag("localhost:5000/team/app:1.0"))
    // Upper-case letters make the reference invalid, while validDockerRepoTagFromString turns it
    // into the lower-case "team/app".
    assertFalse(isValidRepoTag("Team/App"))
    assertEquals("team/app", validDockerRepoTagFromString("Team/App").qualifiedRepository)
  }

  @Test
  fun `port and volume bindings are parsed, a Windows drive kept in the host path`() {
    // Three colon-separated parts give the host IP, the host port and the container port, and the
    // part after the slash gives the protocol.
    val port = DockerPortBindingImpl.fromString("127.0.0.1:8080:80/udp")
    assertEquals(listOf("127.0.0.1", 8080, 80, "udp"), listOf(port.hostIp, port.hostPort, port.containerPort, port.protocol))
    // "1:2:3:4" has one part too many and throws IllegalArgumentException.
    assertThrows<IllegalArgumentException> { DockerPortBindingImpl.fromString("1:2:3:4") }
    // The colon after the drive letter is not taken as a separator, so the host path stays
    // "C:/src" and ":ro" marks the binding read-only.
    val volume = DockerVolumeBindingImpl.fromString("C:/src:/app:ro")
    assertEquals(listOf("C:/src", "/app", true), listOf(volume.hostPath, volume.containerPath, volume.isReadOnly))
  }

  @Test
  fun `an exports list gives the connection, TLS from DOCKER_TLS_VERIFY`() {
    // The listing mixes an unset line, a comment and quoted values, as a shell prints them. The
    // parser has to skip the first two and strip the quotes.
    val exports = """
      unset DOCKER_HOST
      export DOCKER_TLS_VERIFY="1"
      export DOCKER_HOST="tcp://127.0.0.1:2376"
      export DOCKER_CERT_PATH="/home/me/.docker/machine/certs"
      # Run this command to configure your shell:
    """.trimIndent()
    // DOCKER_TLS_VERIFY="1" turns the tcp scheme into https, and the cert path is carried along.
    assertEquals(DockerConnectionInfo("https://127.0.0.1:2376", "/home/me/.docker/machine/certs"), ExportsListParser.parseShellStyleExportsList(exports))
    // Windows-style SET lines are read too. Without DOCKER_TLS_VERIFY the cert path is expected as
    // null, even though one is set.
    assertEquals(DockerConnectionInfo("unix:///var/run/docker.sock", null),
                 ExportsListParser.parseShellStyleExportsList("SET DOCKER_HOST=unix:///var/run/docker.sock\nSET DOCKER_CERT_PATH=x"))
  }
}
