/*
 * Boots the host application, takes the one registered SSH application usages collector and checks
 * its group id and the metrics it builds. The config parser must report the system OpenSSH kind,
 * and the OpenSSH version read from the machine must be at least 7. A program name that cannot be
 * run yields version 0.0.0 rather than a missing metric.
 */
package com.intellij.ssh.fus

import com.intellij.host.Launcher
import com.intellij.openapi.util.Version
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

@Timeout(60)
class SshUsagesCollectorTest {
  @Test
  fun `the registered collector reports the config parser and the version ssh -V prints`() {
    val application = Launcher.load()
    try {
      val collector = application.extensions("com.intellij.statistics.applicationUsagesCollector").filterIsInstance<SshApplicationUsagesCollector>().single()
      assertEquals("ssh", collector.getGroup().id)
      // Keys each metric by event id for lookup by name; if two metrics share an id, the last one
      // wins.
      val metrics = collector.getMetrics().associate { it.eventId to it.data.build() }
      assertEquals(mapOf("kind" to "system_openssh"), metrics["config.parser"])
      val version = metrics.getValue("openssh.version")["version"] as Version
      assertTrue(version.major >= 7, version.toString())
      assertEquals(mapOf("version" to Version(0, 0, 0)), SshApplicationUsagesCollector().getOpenSshVersionStats("no-such-ssh")!!.data.build())
    }
    finally {
      application.dispose()
    }
  }
}
