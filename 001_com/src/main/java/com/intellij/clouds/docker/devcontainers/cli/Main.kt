/*
 * Entry point of the devc command-line tool: it parses options with Apache Commons CLI, picks an
 * output strategy, sets up logging from it and runs BuildDevcontainerCommand on the first
 * positional argument. Every ParseException, including those raised for a missing source, an
 * unknown format or a relative remote directory, prints usage to standard error and exits with
 * status 64. createOptions rebuilds the options on each call, so main, the public defaultRemoteDir
 * and printUsages share one definition.
 */
package com.intellij.clouds.docker.devcontainers.cli

import com.intellij.clouds.docker.devcontainers.cli.logging.initializeLogging
import com.intellij.clouds.docker.devcontainers.cli.output.OutputStrategy
import com.intellij.clouds.docker.devcontainers.cli.output.json.JsonOutputStrategy
import com.intellij.clouds.docker.devcontainers.cli.output.text.TextOutputStrategy
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.HelpFormatter
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException
import java.io.OutputStream
import java.io.PrintWriter
import kotlin.system.exitProcess

object Main {

  private const val USAGE_SYNTAX_PREFIX = "Usage: "
  private const val USAGE_SYNTAX = "devc [OPTIONS] SOURCE"
  private const val USAGE_HEADER = """
Create Dev Container from local sources

Options:"""

  private const val OPTION_CONFIG = "c"
  private const val OPTION_CONFIG_LONG = "config"
  private const val OPTION_FORMAT_LONG = "format"

  private const val OUTPUT_FORMAT_VALUE_JSON = "json"
  private const val OUTPUT_FORMAT_VALUE_TEXT = "text"

  /**
   * Matches the usage-error code of the BSD sysexits convention.
   */
  private const val EXIT_STATUS_USAGE_ERROR = 64

  /**
   * The keys double as the accepted --format values and are listed in that option's help text.
   */
  private val OUTPUT_FORMAT_STRATEGIES: Map<String, OutputStrategy> = mapOf(
    OUTPUT_FORMAT_VALUE_JSON to JsonOutputStrategy,
    OUTPUT_FORMAT_VALUE_TEXT to TextOutputStrategy,
  )

  private fun createOptions(): Options {
    val options: Options = Options()
      .addOption(
        Option.builder()
          .option(/* opt = */ OPTION_CONFIG)
          .longOpt(/* longOpt = */ OPTION_CONFIG_LONG)
          .hasArg(/* hasArg = */ true)
          .desc("Explicitly define path to a devcontainer.json. The path is either absolute or relative to the source argument.")
          .optionalArg(/* isOptional = */ true)
          .build()
      ).addOption(
        Option.builder()
          .longOpt(OPTION_DEFAULT_REMOTE_DIR_LONG)
          .hasArg(/* hasArg = */ true)
          .desc("Set the product-specific default workspace directory in the container.")
          .build()
      ).addOption(
        Option.builder()
          .longOpt(OPTION_FORMAT_LONG)
          .hasArg(/* hasArg = */ true)
          .desc("Set the output format. Supported output formats: ${OUTPUT_FORMAT_STRATEGIES.keys.joinToString()}.")
          .optionalArg(/* isOptional = */ true)
          .build()
      )

    return options
  }

  /**
   * Falls back to LEGACY_DEFAULT_REMOTE_DIR when the option is absent, and the value must start
   * with '/': "workspace" throws ParseException while "/workspace" passes.
   */
  private fun defaultRemoteDir(commandLine: CommandLine): String {
    return commandLine.getOptionValue(OPTION_DEFAULT_REMOTE_DIR_LONG, LEGACY_DEFAULT_REMOTE_DIR).also { path ->
      if (!path.startsWith('/')) throw ParseException("Default remote directory must be an absolute POSIX path: $path")
    }
  }

  /**
   * Parses args separately from main, so a ParseException here reaches the caller instead of
   * printing usage.
   */
  fun defaultRemoteDir(args: Array<String>): String {
    val options: Options = createOptions()
    val cliParser: DefaultParser = DefaultParser()
    val commandLine: CommandLine = cliParser.parse(options, args)
    return defaultRemoteDir(commandLine)
  }

  @JvmStatic
  fun main(args: Array<String>) {
    val options: Options = createOptions()
    val cliParser: DefaultParser = DefaultParser()
    try {
      val commandLine: CommandLine = cliParser.parse(options, args)
      val path: String = commandLine.args.firstOrNull() ?: throw ParseException("Path to directory is missing")
      val format = commandLine.getOptionValue(OPTION_FORMAT_LONG)
      // An absent --format and one given without a value both give text, while --format yaml finds
      // no strategy and ends in usage with exit 64.
      val outputFormat = format ?: OUTPUT_FORMAT_VALUE_TEXT
      val strategy = OUTPUT_FORMAT_STRATEGIES[outputFormat] ?: throw ParseException("Unsupported output format $format")

      val defaultRemoteDir = defaultRemoteDir(commandLine)

      // Logging is set up only after every argument has been checked, so usage errors never touch
      // it.
      initializeLogging(strategy.loggerFactory)

      // Exceptions from the build other than ParseException are not caught here and propagate out
      // of main.
      BuildDevcontainerCommand(path, commandLine.getOptionValue(OPTION_CONFIG_LONG), defaultRemoteDir, strategy.eventLogger).run()
    } catch (e: ParseException) {
      printUsages(options, System.err)
      exitProcess(EXIT_STATUS_USAGE_ERROR)
    }
  }

  private fun printUsages(options: Options, outputStream: OutputStream) {
    val builder: HelpFormatter.Builder = HelpFormatter.builder().apply {
      setPrintWriter(PrintWriter(outputStream))
    }
    val formatter: HelpFormatter = builder.get().apply {
      syntaxPrefix = USAGE_SYNTAX_PREFIX
    }

    formatter.printHelp(
      /* cmdLineSyntax = */ USAGE_SYNTAX,
      /* header = */ USAGE_HEADER,
      /* options = */ options,
      /* footer = */ null
    )
  }
}
