// Stand-in for the IDE host's command lines: a program with its parameters, environment, work directory, charset and stdin file, started as a local process.
package com.intellij.execution.configurations

import com.intellij.execution.process.ProcessNotCreatedException
import java.io.File
import java.io.IOException
import java.nio.charset.Charset

/**
 * Imitates the host's command line: builder calls set the program, parameters, environment, work
 * directory and input, and createProcess starts them with ProcessBuilder, turning a start failure
 * into ProcessNotCreatedException.
 */
open class GeneralCommandLine() : GeneralCommandLineBase(), com.intellij.openapi.util.UserDataHolder {
  constructor(command: List<String>) : this() {
    command.firstOrNull()?.let { exePath = it }
    parametersList.addAll(command.drop(1))
  }

  constructor(vararg command: String) : this(command.toList())

  enum class ParentEnvironmentType { NONE, CONSOLE }

  var exePath: String = ""
  val parametersList: ParametersList = ParametersList()
  var charset: Charset = Charset.defaultCharset()
    private set
  val environment: MutableMap<String, String> = mutableMapOf()
  var inputFile: File? = null
    private set
  private var parentEnvironmentType = ParentEnvironmentType.CONSOLE
  private var redirectErrorStream = false

  val commandLineString: String get() = (listOf(exePath) + parametersList.list).joinToString(" ")

  val workingDirectory: java.nio.file.Path? get() = workDirectory?.toPath()

  val isPassParentEnvironment: Boolean get() = parentEnvironmentType != ParentEnvironmentType.NONE

  /** The program and its parameters; the host stand-in does not reword them for a shell. */
  fun getCommandLineList(shellCommand: String?): List<String> = listOf(exePath) + parametersList.list

  fun withWorkingDirectory(path: java.nio.file.Path?) = apply { myWorkDirectory = path?.toFile() }

  private val userData = java.util.concurrent.ConcurrentHashMap<com.intellij.openapi.util.Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: com.intellij.openapi.util.Key<T>): T? = userData[key] as T?

  override fun <T> putUserData(key: com.intellij.openapi.util.Key<T>, value: T?) {
    if (value == null) userData.remove(key) else userData[key] = value
  }

  fun withExePath(path: String) = apply { exePath = path }
  fun withEnvironment(variables: Map<String, String>) = apply { environment.putAll(variables) }
  fun addParameters(parameters: List<String>) = apply { parametersList.addAll(parameters) }
  fun addParameters(vararg parameters: String) = addParameters(parameters.toList())

  fun withParameters(vararg parameters: String): GeneralCommandLine = addParameters(*parameters)
  fun withRedirectErrorStream(value: Boolean) = apply { redirectErrorStream = value }
  fun withWorkDirectory(path: String?) = apply { myWorkDirectory = path?.let { File(it) } }
  fun withWorkDirectory(path: File?) = apply { myWorkDirectory = path }
  fun withCharset(value: Charset) = apply { charset = value }
  fun withInput(file: File?) = apply { inputFile = file }
  fun withParentEnvironmentType(type: ParentEnvironmentType) = apply { parentEnvironmentType = type }

  open fun createProcess(): Process {
    val builder = ProcessBuilder(listOf(exePath) + parametersList.list).directory(workDirectory)
    if (parentEnvironmentType == ParentEnvironmentType.NONE) builder.environment().clear()
    builder.environment().putAll(environment)
    inputFile?.let { builder.redirectInput(it) }
    builder.redirectErrorStream(redirectErrorStream)
    return try {
      builder.start()
    }
    catch (e: IOException) {
      throw ProcessNotCreatedException(e.message ?: "Cannot run $exePath", e)
    }
  }
}

class ParametersList {
  private val values = mutableListOf<String>()
  val list: List<String> get() = values.toList()
  val parameters: List<String> get() = list

  fun clearAll() = values.clear()
  fun addAll(values: List<String>) = this.values.addAll(values)
}

/** The host runs these in a pseudo-terminal of the given size; this stand-in starts them as plain processes, stderr joined to stdout as a terminal shows them. */
class PtyCommandLine() : GeneralCommandLine() {
  init {
    withRedirectErrorStream(true)
  }

  /**
   * Only the program and its parameters are copied here, while the host's copy constructor also
   * takes the environment, work directory and charset.
   */
  constructor(commandLine: GeneralCommandLine) : this() {
    withExePath(commandLine.exePath)
    addParameters(commandLine.parametersList.list)
  }

  /**
   * These three ignore their argument, whereas the host uses them to set the terminal's console
   * mode and size.
   */
  fun withConsoleMode(enabled: Boolean) = apply {}
  fun withInitialRows(rows: Int) = apply {}
  fun withInitialColumns(columns: Int) = apply {}
}
