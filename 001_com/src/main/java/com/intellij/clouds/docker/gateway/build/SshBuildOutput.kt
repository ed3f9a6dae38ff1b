package com.intellij.clouds.docker.gateway.build

import com.intellij.clouds.docker.devcontainers.cli.logging.LogRecord
import com.intellij.clouds.docker.devcontainers.cli.output.OutputRecord
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ssh.process.SshExecProcess
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import kotlin.io.path.isDirectory
import kotlin.io.path.isRegularFile
import kotlin.io.path.name
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/** The jars `devc` runs from: the class path of this program, which holds its module, with each class folder packed into a jar. */
internal val devcontainersCliModuleClasspath: List<Path>
  get() = System.getProperty("java.class.path").split(File.pathSeparator).filter { it.isNotBlank() }.map { Path.of(it) }
    .map { if (it.isDirectory()) packed(it) else it }

private fun packed(folder: Path): Path {
  val jar = Files.createTempDirectory("devc-cli").resolve("${folder.name}-${Integer.toHexString(folder.toString().hashCode())}.jar")
  JarOutputStream(Files.newOutputStream(jar)).use { out ->
    Files.walk(folder).use { files ->
      files.filter { it.isRegularFile() }.forEach { file ->
        out.putNextEntry(JarEntry(folder.relativize(file).joinToString("/")))
        Files.copy(file, out)
        out.closeEntry()
      }
    }
  }
  return jar
}

/** Prints to the terminal of [this] pipe; null where there is none. */
internal fun DockerTerminalPipe.WithTty?.asTtySinkOrNull(): TtySink? = this?.let { pipe ->
  object : TtySink {
    override fun ttyPrintln(text: String) = pipe.println(text)
  }
}

/** Reads the CLI's output until [this] process ends, keeping its last build state in [lastBuildState]. */
internal suspend fun SshExecProcess.buildOutput(pipe: DockerTerminalPipe.WithTty?, lastBuildState: AtomicReference<OutputRecord.BuildState>) {
  coroutineScope { with(BuildScopeBlock(this@buildOutput, pipe, lastBuildState)) { invoke() } }
}

/** Appends each output line of [process] to [stdout] or [stderr] and shows it on [ttySink]. */
internal fun CoroutineScope.collectProcessOutput(process: SshExecProcess, ttySink: TtySink, stdout: StringBuilder, stderr: StringBuilder) {
  with(JavaVersionOutputPiper(process, ttySink, stdout, stderr)) { pipe() }
}

internal fun CoroutineScope.pipeProcessOutput(process: SshExecProcess, ttySink: TtySink, stdout: FlowCollector<String>, stderr: FlowCollector<String>) {
  launch(Dispatchers.IO) { process.inputReader().lineSequence().asFlow().onEach { ttySink.ttyPrintln(it) }.collect(stdout) }
  launch(Dispatchers.IO) { process.errorReader().lineSequence().asFlow().onEach { ttySink.ttyPrintln(it) }.collect(stderr) }
}

internal class StdoutAppender(private val builder: StringBuilder) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    builder.appendLine(value)
  }
}

internal class StderrAppender(private val builder: StringBuilder) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    builder.appendLine(value)
  }
}

/** The CLI's stderr goes to the log. */
internal object StderrCollector : FlowCollector<String> {
  override suspend fun emit(value: String) {
    DevcontainersOnSsh.logger.warn(value)
  }
}

/** A log record of the CLI, written to [logger] at its level. */
internal fun log(logger: Logger, record: LogRecord) {
  val text = listOfNotNull(record.message, record.stackTrace).joinToString("\n")
  when (record.level) {
    LogRecord.Level.ERROR, LogRecord.Level.WARN -> logger.warn(text)
    LogRecord.Level.INFO -> logger.info(text)
    LogRecord.Level.DEBUG, LogRecord.Level.TRACE -> logger.debug(text)
  }
}

internal class JavaVersion(val feature: Int)

/** The version `java -version` printed (to [stderr], or [stdout]): `17.0.2` or the old form `1.8.0_292`; null where there is none. */
internal fun tryParseJavaVersion(stdout: String, stderr: String): JavaVersion? {
  val version = Regex("version \"([0-9]+)(?:\\.([0-9]+))?").find(stderr + "\n" + stdout) ?: return null
  val (major, minor) = version.destructured
  return JavaVersion(if (major == "1" && minor.isNotEmpty()) minor.toInt() else major.toInt())
}
