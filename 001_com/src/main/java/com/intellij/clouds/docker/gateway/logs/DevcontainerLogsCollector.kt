/*
 * Gathers a devcontainer's diagnostic logs into one temporary tar archive and returns its path.
 * collectLogs builds a deploy context from the Docker server and refuses anything but Gateway
 * mode. It then reads the devcontainer config's connection params to find the client log file and,
 * through getRemoteLogs, the backend IDE's log folders inside the container. The host IDE's packed
 * logs are added last. Each source is added in its own guarded step, so a failure is logged and
 * the remaining entries are still written.
 */
package com.intellij.clouds.docker.gateway.logs

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.gatewayStrategy
import com.intellij.clouds.docker.gateway.isGatewayMode
import com.intellij.clouds.docker.gateway.utils.BackendsProvider
import com.intellij.clouds.docker.gateway.utils.addEntry
import com.intellij.clouds.docker.gateway.utils.getPathString
import com.intellij.clouds.docker.gateway.utils.writeToTar
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.readConfig
import com.intellij.docker.agent.util.safeCatching
import com.intellij.ide.logsUploader.LogPacker
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.BuildNumber
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.util.io.await
import com.jetbrains.gateway.ssh.HighLevelHostAccessor
import com.jetbrains.gateway.ssh.HostDeployInputs
import com.jetbrains.gateway.ssh.deploy.ShellArgument
import com.jetbrains.gateway.ssh.util.getDefaultClientLogPath
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The caller owns the returned temp file. The cast below throws if the strategy's deploy data is
 * not a deployed-worker input.
 */
suspend fun Devcontainer.collectLogs(dockerServer: RemoteServer<DockerCloudConfiguration>): Path {
  val context = DevcontainerDeployContext.create(dockerServer)
  context.initializeFrom(this, dockerServer)

  if (!context.isGatewayMode()) {
    error("Log collection is only supported for Gateway mode (Remote Development). Native mode does not support log collection.")
  }

  val strategy = context.gatewayStrategy
  val deployData = strategy.deployData as HostDeployInputs.WithDeployedWorker
  val hostAccessor = deployData.hostAccessor

  val config = readConfig()
  val connectionParams = config.connectionParams
  // Uses local time as year-month-day-hour-minute-second digits, so archive names sort by creation
  // time; createTempFile adds a random part between this prefix and the .tar suffix.
  val date = SimpleDateFormat("yyyyMMdd-HHmmss").format(Date())
  // Creating the file is blocking disk I/O, so it runs on the IO dispatcher.
  val result = withContext(Dispatchers.IO) { Files.createTempFile("devcontainer-logs-$date", ".tar") }
  writeToTar(result) {
    // client and backend logs; the rest is skipped as soon as required connection data is missing
    run {
      if (connectionParams == null) {
        DevcontainerLogsCollector.logger.warn("Connection params are absent in $config")
        return@run
      }
      val buildNumberString: String? = connectionParams["buildNumber"]
      val productCode: String? = connectionParams["productCode"]
      val buildNumber: BuildNumber? = if (buildNumberString == null || productCode == null) null else {
        BuildNumber.fromStringWithProductCode(buildNumberString, productCode)
      }
      // Only the client log needs the build number, so a missing one is logged here and the
      // backend steps below still run.
      if (buildNumber != null) {
        safeCatching {
          val clientLogPath = Paths.get(buildNumber.getDefaultClientLogPath())
          addEntry(clientLogPath, clientLogPath.fileName.toString())
        }.onFailure { DevcontainerLogsCollector.logger.warn("Cannot collect client logs", it) }
      }
      else {
        DevcontainerLogsCollector.logger.warn("Cannot get build number from: $connectionParams")
      }
      val projectPath = connectionParams["projectPath"]
      // The backend steps need the product code for folder and entry names and the project path
      // for the project's own log folder; without either, only the host logs are added after this
      // block.
      if (productCode == null || projectPath == null) {
        DevcontainerLogsCollector.logger.warn("Cannot get data for backend logs collection from $connectionParams")
        return@run
      }
      // An explicit idePath param wins. Otherwise the IDEs installed on the host are searched, and
      // singleOrNull yields null for zero or several matches, so an ambiguous install skips the
      // backend logs.
      val idePath: String? = safeCatching {
        connectionParams["idePath"] ?: run {
          BackendsProvider.getInstance().getAvailableIdes(hostAccessor).singleOrNull {
            it.buildNumber == buildNumberString && it.product.productCode == productCode
          }?.pathOnHost
        }
      }
        .onFailure { DevcontainerLogsCollector.logger.warn(it) }
        .getOrNull()
      if (idePath == null) {
        DevcontainerLogsCollector.logger.warn("Cannot find ide path: $connectionParams")
        return@run
      }

      // A failure here is logged and only skips the backend logs.
      val remoteLogs = safeCatching { hostAccessor.getRemoteLogs(productCode, projectPath, idePath) }
        .onFailure { DevcontainerLogsCollector.logger.warn("Cannot resolve remote log directories", it) }
        .getOrNull() ?: return@run
      safeCatching {
        // The container folder arrives as a tar stream that is read fully into memory and nested
        // as its own entry; for product code IU the name is IU-common-backend-logs.tar.
        val backendLogs = agentContainer.copyArchiveFromContainer(remoteLogs.commonLogsDir).await().use { it.readBytes() }
        addEntry(backendLogs, "${productCode}-common-backend-logs.tar")
      }.onFailure { DevcontainerLogsCollector.logger.warn("Cannot collect common backend logs", it) }
      safeCatching {
        // A failure for the project's own folder is logged at info level rather than warn.
        val backendLogs = agentContainer.copyArchiveFromContainer(remoteLogs.logsDir).await().use { it.readBytes() }
        addEntry(backendLogs, "${productCode}-backend-logs.tar")
      }.onFailure { DevcontainerLogsCollector.logger.info("Cannot collect additional backend logs", it) }
    }
    // This sits outside the run block, so host logs are added even when an early return@run
    // skipped the client or backend logs.
    safeCatching {
      val hostLogPath = LogPacker.packLogs(null)
      addEntry(hostLogPath, hostLogPath.fileName.toString())
    }.onFailure { DevcontainerLogsCollector.logger.warn("Cannot collect host logs", it) }
  }
  return result
}

/**
 * Wraps the plain IDE and project paths as remote paths for this host accessor. It resolves the
 * common log folder from the IDE path and the project log folder from the product code and project
 * path, then renders both back to strings.
 */
private suspend fun HighLevelHostAccessor.getRemoteLogs(productCode: String, projectPath: String, idePath: String): RemoteLogs {
  val remoteIdePath = makeRemotePath(ShellArgument.PlainText(idePath))
  val commonLogsPath = getPathString(getCommonLogsDir(remoteIdePath))
  val remoteProjectPath = makeRemotePath(ShellArgument.PlainText(projectPath))
  val logsPath = getPathString(getLogsDir(productCode, remoteProjectPath))
  return RemoteLogs(commonLogsPath, logsPath)
}

/**
 * Holds the logger shared by the top-level functions above, which have no class of their own to
 * name a logger after.
 */
internal object DevcontainerLogsCollector {
  val logger: Logger = Logger.getInstance(DevcontainerLogsCollector::class.java)
}

/** The folders of a backend IDE's logs in the container: those of every project, and the project's own. */
internal data class RemoteLogs(val commonLogsDir: String, val logsDir: String)
