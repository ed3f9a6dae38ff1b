package com.intellij.docker.agent.devcontainers.feautures

import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * How resources (features, templates) are fetched for a build, and where the build reports on it ([printer]).
 */
@ApiStatus.Internal
abstract class DevcontainerDataExchangeProxy(val printer: DockerMessagesPrinter) {
  /** The body of a GET of [url] with [headers]; a status other than 2xx fails. */
  abstract suspend fun fetch(url: String, headers: Map<String, String> = emptyMap()): ByteArray

  /** Fetches over HTTP from this process. */
  class RemoteProxy(printer: DockerMessagesPrinter) : DevcontainerDataExchangeProxy(printer) {
    override suspend fun fetch(url: String, headers: Map<String, String>): ByteArray = withContext(Dispatchers.IO) {
      val client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
      val request = HttpRequest.newBuilder(URI(url)).apply { headers.forEach { (name, value) -> header(name, value) } }.GET().build()
      val response = client.send(request, HttpResponse.BodyHandlers.ofByteArray())
      if (response.statusCode() / 100 != 2) throw IOException("GET $url: HTTP ${response.statusCode()}")
      response.body()
    }
  }

  /** Messages to the log. */
  class LoggingPrinter : DockerMessagesPrinter {
    override fun printInfo(info: String) = logger.info(info)
    override fun printWarning(warning: String) = logger.warn(warning)
    override fun printError(error: String) = logger.error(error)
    override fun printSuccess(success: String) = logger.info(success)
  }

  /** Messages to each of [printers]. */
  class CombinedMessagesPrinter(private val printers: Array<DockerMessagesPrinter>) : DockerMessagesPrinter {
    override fun printInfo(info: String) = printers.forEach { it.printInfo(info) }
    override fun printWarning(warning: String) = printers.forEach { it.printWarning(warning) }
    override fun printError(error: String) = printers.forEach { it.printError(error) }
    override fun printSuccess(success: String) = printers.forEach { it.printSuccess(success) }
  }
}
