/*
 * Checks the rsync status service against the rsync installed on the machine. The existence check
 * fills the cached status. The static validator returns null for a working command with its
 * options, or a message that names a missing program or the rejected options.
 */
package com.intellij.ssh.rsync

import com.intellij.host.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

@Timeout(60)
class RsyncStatusServiceTest {
  @Test
  fun `rsync is found installed, a missing program or a wrong option is told`() {
    Launcher.load()
    val service = RsyncStatusService.getInstance()
    // This runs before the cached status is read, since the assertion below expects it to be set.
    assertTrue(service.checkIfRSyncCommandExists())
    assertEquals(RsyncStatusService.Status.INSTALLED_AND_CONFIGURED, service.cachedRsyncStatus)
    assertNull(RsyncStatusService.validateRsyncCommand("rsync", "-zar", "ssh", true))
    assertEquals("no-such-rsync is not found in PATH: check the Rsync executable path",
                 RsyncStatusService.validateRsyncCommand("no-such-rsync", "", "ssh", false))
    assertEquals("Options [--no-such-option] are not correct", RsyncStatusService.validateRsyncCommand("rsync", "--no-such-option", "ssh", false))
  }
}
