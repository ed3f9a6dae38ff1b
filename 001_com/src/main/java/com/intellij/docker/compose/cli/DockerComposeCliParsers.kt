/*
 * Turns parsed options back into flag text and offers a line-level entry point. It tokenizes an
 * options string, parses it with DockerComposeCliParser and groups the result, falling back to the
 * raw line.
 */
package com.intellij.docker.compose.cli

import com.intellij.docker.agent.cli.model.CliParserBase
import com.intellij.docker.agent.util.ParametersListParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.ParseException
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal fun Option.toCommandLineFlag(): String {
  // The short name wins when present: opt "u" with long name "user" gives "-u". Only a null opt
  // yields "--" plus longOpt.
  return when (opt) {
    null -> "--$longOpt"
    else -> "-$opt"
  }
}

private fun trySplitCliOptions(optionsLine: String): DockerComposeCliCmd {
  val lineParameters = ParametersListParser.parseToArray(optionsLine)
  return DockerComposeCliParser().parse(lineParameters)
}

/**
 * Groups the parsed options of [optionsLine]; returns the line unchanged if it can't be parsed.
 */
@ApiStatus.Internal
fun splitCliOptions(optionsLine: String): List<String> {
  return try {
    val optionsCmd = trySplitCliOptions(optionsLine)
    groupByOptions(optionsCmd)
  }
  catch (e: ParseException) {
    // Only these two exception types are caught; any other failure reaches the caller.
    listOf(optionsLine)
  }
  catch (e: CliParserBase.IllegalOptionException) {
    listOf(optionsLine)
  }
}
