package com.intellij.docker.agent.cli.model

import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException
import org.jetbrains.annotations.ApiStatus
import java.util.function.BiConsumer
import java.util.function.Function

/**
 * Parses a line of a Docker command's options onto a target [T] (a docker-java command, or a [NormalizedCommandLine]): each option
 * has a handler that applies the option's values to the target.
 */
@ApiStatus.Internal
abstract class CliParserBase<T> {
  /** The handlers of all options this command knows, each made for its option. */
  protected abstract fun createHandlers(): List<OptionHandler<T>>

  /**
   * Applies the options of [args] to [cmd]. An unknown option, or with [stopAtNonOption] false an argument that is no option's value,
   * throws [ParseException]; a value an option cannot take throws [IllegalOptionException].
   */
  @Throws(ParseException::class, IllegalOptionException::class)
  protected fun doParse(cmd: T?, args: Array<String>?, stopAtNonOption: Boolean) {
    val handlers = createHandlers()
    val options = Options()
    handlers.forEach { handler -> handler.option?.let { options.addOption(it) } }
    val commandLine = DefaultParser().parse(options, args ?: emptyArray(), stopAtNonOption)
    if (!stopAtNonOption && commandLine.argList.isNotEmpty()) throw ParseException("Unexpected argument: ${commandLine.argList.first()}")
    if (cmd == null) return
    handlers.forEach { it.handle(commandLine, cmd) }
  }

  /** An option value the option cannot take, or a failure to read what it names. */
  class IllegalOptionException : Exception {
    constructor(message: String) : super(message)
    constructor(option: Option?, value: String?, cause: Throwable? = null) :
      super("Illegal value '$value' of option '${option?.let { it.longOpt ?: it.opt }}'" + (cause?.message?.let { ": $it" } ?: ""), cause)
  }

  abstract class OptionHandler<T>(val option: Option?) {
    private var myCmd: T? = null

    /** The target being filled by the current parse. */
    val cmd: T get() = myCmd!!

    fun handle(commandLine: CommandLine, cmd: T) {
      val option = option ?: return
      if (!commandLine.hasOption(option)) return
      myCmd = cmd
      handleValues(commandLine.getOptionValues(option) ?: emptyArray())
    }

    protected abstract fun handleValues(values: Array<String>)
  }

  /** Handles each value of an option given once or more. */
  abstract class SingleValueHandler<T>(option: Option?) : OptionHandler<T>(option) {
    override fun handleValues(values: Array<String>) = values.forEach { handleEachValue(it) }

    protected abstract fun handleEachValue(value: String)
  }

  open class EachValueHandler<T>(option: Option?, private val consumer: BiConsumer<T, String>) : SingleValueHandler<T>(option) {
    override fun handleEachValue(value: String) = consumer.accept(cmd, value)
  }

  open class IntegerOptionHandler<T>(option: Option?, private val consumer: BiConsumer<T, Int>) : SingleValueHandler<T>(option) {
    override fun handleEachValue(value: String) = consumer.accept(cmd, value.toIntOrNull() ?: throw IllegalOptionException(option, value))
  }

  open class LongOptionHandler<T>(option: Option?, private val consumer: BiConsumer<T, Long>) : SingleValueHandler<T>(option) {
    override fun handleEachValue(value: String) = consumer.accept(cmd, value.toLongOrNull() ?: throw IllegalOptionException(option, value))
  }

  open class DoubleOptionHandler<T>(option: Option?, private val consumer: BiConsumer<T, Double>) : SingleValueHandler<T>(option) {
    override fun handleEachValue(value: String) = consumer.accept(cmd, value.toDoubleOrNull() ?: throw IllegalOptionException(option, value))
  }

  /** A size such as `512m` or `1.5g` (binary units b, k, m, g, t, p; -1 for unlimited) in bytes. */
  open class MemoryOptionHandler<T>(option: Option?, private val consumer: BiConsumer<T, Long>?) : SingleValueHandler<T>(option) {
    override fun handleEachValue(value: String) {
      consumer?.accept(cmd, parseMemory(value))
    }

    protected fun parseMemory(value: String): Long {
      if (value.trim() == "-1") return -1
      val match = MEMORY.matchEntire(value.trim()) ?: throw IllegalOptionException(option, value)
      val power = "bkmgtp".indexOf(match.groupValues[2].lowercase().ifEmpty { "b" })
      return (match.groupValues[1].toDouble() * Math.pow(1024.0, power.toDouble())).toLong()
    }

    private companion object {
      val MEMORY = Regex("""(\d+(?:\.\d+)?)\s*([bkmgtpBKMGTP]?)(?:[iI]?[bB])?""")
    }
  }

  /** A duration such as `1m30s` or `500ms` in nanoseconds. */
  open class DurationHandler<T>(option: Option?, private val consumer: BiConsumer<T, Long>?) : SingleValueHandler<T>(option) {
    override fun handleEachValue(value: String) {
      consumer?.accept(cmd, convertDockerPeriodToNanoseconds(value))
    }

    protected fun convertDockerPeriodToNanoseconds(value: String): Long {
      if (value == "0") return 0
      if (!DURATION.matches(value)) throw IllegalOptionException(option, value)
      return PART.findAll(value).sumOf { part ->
        val nanos = when (part.groupValues[2]) {
          "ns" -> 1.0; "us", "µs" -> 1e3; "ms" -> 1e6; "s" -> 1e9; "m" -> 60e9; else -> 3600e9
        }
        (part.groupValues[1].toDouble() * nanos).toLong()
      }
    }

    private companion object {
      val PART = Regex("""(\d+(?:\.\d+)?)(ns|us|µs|ms|s|m|h)""")
      val DURATION = Regex("""(?:\d+(?:\.\d+)?(?:ns|us|µs|ms|s|m|h))+""")
    }
  }

  /** A flag; `true` when given. */
  abstract class BooleanOptionHandler<T>(option: Option?) : OptionHandler<T>(option) {
    override fun handleValues(values: Array<String>) {
      val value = values.lastOrNull()
      handleBooleanValue(value?.toBooleanStrictOrNull() ?: if (value == null) true else throw IllegalOptionException(option, value))
    }

    protected abstract fun handleBooleanValue(value: Boolean)
  }

  open class BooleanOptionHandlerImpl<T>(option: Option?, private val consumer: BiConsumer<T, Boolean>) : BooleanOptionHandler<T>(option) {
    override fun handleBooleanValue(value: Boolean) = consumer.accept(cmd, value)
  }

  /** Handles all values of an option given once or more, at once. */
  abstract class ListHandler<T>(option: Option?) : OptionHandler<T>(option)

  open class StringListHandler<T>(option: Option?, private val consumer: BiConsumer<T, Array<String>>) : ListHandler<T>(option) {
    override fun handleValues(values: Array<String>) = consumer.accept(cmd, values)
  }

  /** Maps each value to a [V] and hands them on as an array. */
  open class MappedListHandler<T, V>(
    option: Option?,
    private val valueClass: Class<V>,
    private val mapper: Function<String, V>,
    private val consumer: BiConsumer<T, Array<V>>,
  ) : ListHandler<T>(option) {
    override fun handleValues(values: Array<String>) {
      @Suppress("UNCHECKED_CAST")
      val mapped = java.lang.reflect.Array.newInstance(valueClass, values.size) as Array<V>
      values.forEachIndexed { i, value ->
        mapped[i] = try {
          mapper.apply(value)
        }
        catch (e: IllegalArgumentException) {
          throw IllegalOptionException(option, value, e)
        }
      }
      consumer.accept(cmd, mapped)
    }
  }

  /** Values that are comma-separated lists, e.g. `--cache-from a,b --cache-from c`. */
  open class CommaSeparatedListHandler<T>(option: Option?, private val consumer: BiConsumer<T, List<String>?>) : ListHandler<T>(option) {
    override fun handleValues(values: Array<String>) =
      consumer.accept(cmd, values.flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() })
  }

  /** `key=value` (or a bare `key`, with an empty value) labels. */
  abstract class LabelListHandler<T>(option: Option?) : ListHandler<T>(option) {
    override fun handleValues(values: Array<String>) {
      handleLabelsMap(values.associateTo(LinkedHashMap()) { it.substringBefore('=') to it.substringAfter('=', "") })
    }

    protected open fun handleLabelsMap(parsedMap: Map<String, String>) = applyLabels(cmd, parsedMap)

    protected open fun applyLabels(cmd: T, labels: Map<String, String>) {}
  }

  /** Adds the labels to those the target has already. */
  open class LabelListHandlerImpl<T>(
    option: Option?,
    private val getter: Function<T, Map<String, String>?>,
    private val setter: BiConsumer<T, Map<String, String>>,
  ) : LabelListHandler<T>(option) {
    override fun applyLabels(cmd: T, labels: Map<String, String>) = setter.accept(cmd, (getter.apply(cmd) ?: emptyMap()) + labels)
  }

  companion object {
    /** An [Option] builder of the commons-cli 1.3 form, for a short name or none. */
    @JvmStatic
    fun builder13(opt: String? = null): Option.Builder = Option.builder(opt)
  }
}
