package com.intellij.platform.ijent.ssh.daemon

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.ijent.ssh.UserHostPort
import kotlin.time.Duration

/**
 * Marker-prefixed probes over an existing [SshTunnel]: [ALIVE_MARKER] asks whether the pid still runs and
 * which executable is behind it, [STOPPED_MARKER] acknowledges a stop request.
 *
 * The probe result is the three-way [Liveness]:
 * * [Liveness.ALIVE] - the pid still runs and is our binary, or the remote side can't tell the executable.
 * * [Liveness.DEAD]  - the pid is gone or now belongs to another process.
 * * [Liveness.NO_ANSWER] - no verdict arrived within the timeout.
 *
 * Runs on Posix and Windows.
 */
internal class SupervisedIjent(
  private val remotePid: Long,
  private val remotePathToBinary: String,
  private val uhp: UserHostPort,
  val osFamily: EelOsFamily,
) {
  enum class Liveness { ALIVE, DEAD, NO_ANSWER }

  /**
   * The marker is followed by "1:" and the executable, or by "0:"; verdictOf reads the answer text
   * after the marker, and a null answer means NO_ANSWER.
   */
  suspend fun probeLiveness(tunnel: SshTunnel, timeout: Duration): Liveness =
    verdictOf(tunnel.ask(ALIVE_MARKER, timeout) { marker ->
      when (osFamily) {
        // kill -0 only tests that the pid exists, and tr strips newlines so the argument line
        // stays on the marker's line.
        EelOsFamily.Posix ->
          "if kill -0 $remotePid 2>/dev/null; then echo \"${marker}1:$(ps -p $remotePid -o args= " +
          "2>/dev/null | tr -d '\\n')\"; else echo \"${marker}0:\"; fi"
        // Path can be $null when the executable can't be read, which yields "1:" alone and counts
        // as ALIVE.
        EelOsFamily.Windows ->
          "\$ijentProcess = Get-Process -Id $remotePid -ErrorAction SilentlyContinue; if (\$null -eq \$ijentProcess) { " +
          "Write-Output '${marker}0:' } else { Write-Output ('${marker}1:' + \$ijentProcess.Path) }"
      }
    })

  private fun verdictOf(answer: String?): Liveness = when {
    answer == null -> Liveness.NO_ANSWER
    // Both "0:" and any malformed answer count as DEAD.
    !answer.startsWith("1:") -> Liveness.DEAD
    else -> identify(answer.removePrefix("1:"))
  }

  private fun identify(argv: String): Liveness = when {
    argv.isEmpty() -> {
      //the probe found the pid but not its executable: identify IJent by the existence of the pid alone
      if (psIsUsable) {
        // Cleared here so the message is logged once per instance, not on every probe.
        psIsUsable = false
        LOG.info(
          "$uhp does not report the process executable, so IJent can only be identified by the existence of its pid"
        )
      }
      Liveness.ALIVE
    }
    // Posix matches a substring, e.g. "/opt/ijent serve" contains "/opt/ijent"; Windows needs the
    // whole path to match.
    when (osFamily) {
      //ps reports the whole argument line, which contains the path of the binary
      EelOsFamily.Posix -> argv.contains(remotePathToBinary)
      //Windows paths are compared case-insensitively
      EelOsFamily.Windows -> remotePathToBinary.equals(argv, ignoreCase = true)
    } -> Liveness.ALIVE
    else -> {
      LOG.info("The pid of IJent on $uhp now belongs to an unrelated process: $argv")
      Liveness.DEAD
    }
  }

  //stops the process only while its pid still belongs to the IJent binary; true if an acknowledgement arrived
  suspend fun requestStop(tunnel: SshTunnel, timeout: Duration): Boolean =
    tunnel.ask(STOPPED_MARKER, timeout) { marker ->
      when (osFamily) {
        // Empty ps output also reaches kill. "done" is echoed on every branch, so true means the
        // script ran, not that the process ended.
        EelOsFamily.Posix -> //guard against pid reuse
          "case \"\$(ps -p $remotePid -o args= 2>/dev/null || true)\" in ''|*\"$remotePathToBinary\"*) " +
          "kill $remotePid 2>/dev/null || true;; esac; echo ${marker}done"
        // Single quotes are doubled so the path stays one PowerShell literal, e.g. it's becomes
        // 'it''s'.
        EelOsFamily.Windows -> {
          //-InputObject is the Get-Process result itself: the process is not looked up by pid again between
          //checking that it belongs to us and stopping it
          val quotedPath = "'" + remotePathToBinary.replace("'", "''") + "'"
          "\$ijentProcess = Get-Process -Id $remotePid -ErrorAction SilentlyContinue; if " +
            "(\$null -ne \$ijentProcess -and \$ijentProcess.Path -eq $quotedPath) { Stop-Process -InputObject " +
            "\$ijentProcess -ErrorAction SilentlyContinue }; Write-Output '${marker}done'"
        }
      }
    } != null

  override fun toString(): String = "SupervisedIjent(pid=$remotePid, binary=$remotePathToBinary)"

  private var psIsUsable = true

  private companion object {
    @Deprecated("Internal probe protocol detail")
    const val ALIVE_MARKER = "~IJENT_ALIVE:"

    @Deprecated("Internal probe protocol detail")
    const val STOPPED_MARKER = "~IJENT_STOPPED_"

    @Deprecated("Internal probe protocol detail")
    const val PID_EXISTS = "1:"

    val LOG = Logger.getInstance(SupervisedIjent::class.java)
  }
}
