/*
 * Reports SSH usage statistics for the application. The collector builds metric events for the
 * configured config-parser kind, a custom ssh executable and the local OpenSSH version, while a
 * connection listener logs the remote server's OS and architecture. All event definitions live in
 * the SharedFields application service. The collector looks that service up on every call and
 * throws a RuntimeException if it is absent. Remote server info travels through the service's
 * shared flow: connectionCreated emits records from IO coroutines, and one collector started in
 * the listener's constructor logs each record.
 */
package com.intellij.ssh.fus

import com.intellij.codeWithMe.ClientId
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessNotCreatedException
import com.intellij.execution.util.ExecUtil
import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.ApplicationUsagesCollector
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Version
import com.intellij.ssh.SshSession
import com.intellij.ssh.config.SshConnectionConfigService
import com.intellij.ssh.ui.SshConnectionStateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
class SshApplicationUsagesCollector : ApplicationUsagesCollector() {

  /**
   * Takes the group from the SharedFields service, so the collector and the listener report under
   * the same "ssh" group and version.
   */
  override fun getGroup(): EventLogGroup {
    val serviceClass = SharedFields::class.java
    return (ApplicationManager.getApplication().getService(serviceClass) ?: throw RuntimeException(
      "Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})"
    ))
      .group
  }

  /**
   * The config parser event is always added. The custom tool path event is added only when a
   * non-blank executable is configured, and the version event only when getOpenSshVersionStats
   * returns one.
   */
  override fun getMetrics(): Set<MetricEvent> {
    val metrics = HashSet<MetricEvent>()

    val configService = SshConnectionConfigService.getInstance()

    val serviceClass = SharedFields::class.java
    val fields = (ApplicationManager.getApplication().getService(serviceClass) ?: throw RuntimeException(
      "Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})"
    ))

    metrics.add(fields.configParser.metric(configService.kind))

    if (configService.customOpenSshExecutable.isNotBlank()) {
      metrics.add(fields.customSshToolPath.metric(true))
    }

    metrics.addAll(setOfNotNull(getOpenSshVersionStats()))

    return metrics
  }

  // Runs "<ssh> -V"; OpenSSH prints its version to stderr
  fun getOpenSshVersionStats(sshExecutable: String = "ssh"): MetricEvent? {
    // runCatching keeps any failure, including an executable that cannot be started, as a Result
    // instead of throwing. The call waits at most 5000 ms.
    val output = runCatching {
      ExecUtil.execAndGetOutput(GeneralCommandLine(sshExecutable, "-V"), 5000)
    }

    val serviceClass = SharedFields::class.java
    val fields = (ApplicationManager.getApplication().getService(serviceClass) ?: throw RuntimeException(
      "Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})"
    ))

    // There are three outcomes: an ssh that cannot be started is reported as version "0.0", exit
    // code 0 leads to parsing stderr, and any other exit code or exception gives no event.
    val event = if (output.exceptionOrNull() is ProcessNotCreatedException) {
      fields.opensshVersion.metric("0.0")
    }
    else if (output.getOrNull()?.exitCode == 0) {
      // The whole of stderr must match. For "OpenSSH_9.6p1 Ubuntu-3" the captured group is "9.6",
      // and for "OpenSSH_8.9.1p1" the extra ".1" is skipped, giving "8.9". If nothing matches,
      // null is passed as the version.
      fields.opensshVersion.metric(
        Regex("OpenSSH[^ ]*_(\\d+\\.\\d+)(?:\\.[\\d.]+)?p\\d+.*", RegexOption.DOT_MATCHES_ALL)
          .matchEntire(output.getOrThrow().stderr)?.groupValues?.get(1)
      )
    }
    else {
      null
    }

    // The event is returned either way. Only logging depends on this check: it runs when there is
    // no event or the recorded "version" is not a Version.
    if (event != null) {
      val data = event.data.build()["version"]
      if (data is Version) {
        return event
      }
    }
    Logger.getInstance(SshApplicationUsagesCollector::class.java).info("Failed to parse OpenSSH version. Output is: $output")
    return event
  }

  @Service
  class SharedFields {
    /**
     * Group id "ssh" at version 9, and every event below is registered in this group.
     */
    val group: EventLogGroup = EventLogGroup("ssh", 9)
    val configParser = group.registerEvent(
      "config.parser",
      EnumEventField("kind", SshConnectionConfigService.Kind::class.java, null) {
        // SYSTEM is reported as "system_openssh", and every other kind by its enum name in
        // lowercase.
        if (it == SshConnectionConfigService.Kind.SYSTEM) "system_openssh" else it.name.lowercase()
      })

    val opensshVersion = group.registerEvent("openssh.version", EventFields.Version)
    val customSshToolPath = group.registerEvent("custom.ssh.tool.path", EventFields.Enabled)

    val remoteServerInfo = group.registerEvent("ssh.remote.server.info",
                                               EventFields.String("remote_os", remoteOsList),
                                               EventFields.String("remote_arch", remoteArchList)
    )
    /**
     * Built with the default settings, the flow has no replay or buffer. So emit suspends until
     * the collector takes the value, and values emitted while nobody collects are lost.
     */
    val remoteServerInfoFlow = MutableSharedFlow<RemoteServerInfo>()
  }

  class SshConnectionListener(private val coroutineScope: CoroutineScope) : SshConnectionStateListener {

    init {
      // Logs every remote server info emitted for created connections
      coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
        val fields = service<SharedFields>()
        fields.remoteServerInfoFlow.collect {
          fields.remoteServerInfo.log(it.os, it.arch)
        }
      }
    }

    override fun authenticationFinished(user: String, host: String, port: Int) {
    }

    override fun connectionCreated(session: SshSession) {
      // Launched so that the callback returns without waiting for the suspending emit.
      coroutineScope.launch(Dispatchers.IO) {
        service<SharedFields>().remoteServerInfoFlow.emit(RemoteServerInfo.FailedToParse(session.userHostPort(), ""))
      }
    }
  }

  /**
   * Each record carries the connection's user, host and port and the remote command output. The os
   * and arch values are what gets logged, and every variant other than Known fixes them to marker
   * strings.
   */
  sealed interface RemoteServerInfo {
    val userHostPort: Triple<String, String, Int>

    val os: String
    val arch: String

    val combinedOutput: String

    data class Known(
      override val userHostPort: Triple<String, String, Int>,
      override val os: String,
      override val arch: String,
      override val combinedOutput: String
    ) : RemoteServerInfo

    data class FailedToParse(
      override val userHostPort: Triple<String, String, Int>,
      override val combinedOutput: String
    ) : RemoteServerInfo {
      override val os: String = "failed_to_parse"
      override val arch: String = "failed_to_parse"
    }

    /**
     * Has no output to keep, so combinedOutput is always empty.
     */
    data class ConnectionProblem(override val userHostPort: Triple<String, String, Int>) : RemoteServerInfo {
      override val os: String = "failed_to_parse"
      override val arch: String = "failed_to_parse"
      override val combinedOutput: String = ""
    }

    data class ForbiddenExec(
      override val userHostPort: Triple<String, String, Int>,
      override val combinedOutput: String
    ) : RemoteServerInfo {
      override val os: String = "forbidden_exec"
      override val arch: String = "forbidden_exec"
    }
  }
}
