package com.intellij.platform.ijent.ssh

import com.intellij.host.Launcher
import com.intellij.platform.eel.provider.utils.awaitProcessResult
import com.intellij.platform.eel.spawnProcess
import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.ssh.impl.PlatformSshEelApiFactory
import com.intellij.ssh.Sshd
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.AuthMethods
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import kotlin.time.Duration.Companion.seconds

/** The agent deployed over SSH: the local sshd's shell finds this JDK's `java`, which runs the uploaded stand-in agent jar. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IjentOverSshTest {
  private lateinit var sshd: Sshd

  @BeforeAll
  fun start() {
    Launcher.load()
    sshd = Sshd(Sshd.JAVA_ON_PATH)
  }

  @AfterAll
  fun stop() {
    SshConnectionService.instance.dispose()
    sshd.close()
  }

  @Test
  fun `the agent is uploaded over SSH and started, and a command runs through its environment`() = runBlocking {
    withTimeout(60.seconds) {
      val eel = PlatformSshEelApiFactory().create(sshd.builder().buildSessionConfig(), true, false, null) as IjentApi
      val result = eel.exec.spawnProcess("sh", "-c", "echo \$HOME; exit 3").eelIt().awaitProcessResult()
      assertEquals("${sshd.dir}/home", result.stdout.decodeToString().trim())
      assertEquals(3, result.exitCode)
      eel.close()
    }
  }

  @Test
  fun `a refused login ends the deployment as a failed SSH authentication`() = runBlocking {
    val config = sshd.builder(AuthMethods.create(AuthMethod.Password), "wrong").buildSessionConfig()
    assertThrows<SshAuthenticationFailed> { runBlocking { IjentSshManager.getOrCreateSession(config.toUhp(), config, false, false) } }
    Unit
  }
}
