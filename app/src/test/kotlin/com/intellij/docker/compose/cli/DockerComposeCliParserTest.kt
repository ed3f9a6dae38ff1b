/*
 * Checks that DockerComposeCliParser splits a compose line into file options and a subcommand with
 * its options and services. It also checks that groupByOptions joins them back into one string per
 * option, and that unknown input throws ParseException.
 */
package com.intellij.docker.compose.cli

import org.apache.commons.cli.ParseException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class DockerComposeCliParserTest {
  @Test
  fun `a compose line is parsed into files and a subcommand, and grouped by option`() {
    // "-f" and "--file" are the same option, so both files are collected in order.
    val cmd = DockerComposeCliParser().parse(arrayOf("-f", "a.yml", "--file", "b.yml", "up", "--build", "-t", "10", "web", "db"))
    assertEquals(listOf("a.yml", "b.yml"), cmd.files)
    val up = cmd.subCmd as DockerComposeUpCmd
    // A flag has null as its value, and "-t" takes the following token "10".
    assertEquals(listOf("--build" to null, "-t" to "10"), up.options)
    assertEquals(listOf("web", "db"), up.serviceList)
    // Each option and its value become one string, while the subcommand and the service names stay
    // single items.
    assertEquals(listOf("-f a.yml", "-f b.yml", "up", "--build", "-t 10", "web", "db"), groupByOptions(cmd))
  }

  @Test
  fun `an unknown subcommand, option or argument is refused, and its line is kept whole`() {
    // Refused inputs: "down" is not a known subcommand, "--detach" is not a known option of run,
    // and exec is refused when it has only a service name.
    assertThrows<ParseException> { DockerComposeCliParser().parse(arrayOf("down")) }
    assertThrows<ParseException> { DockerComposeCliParser().parse(arrayOf("run", "--detach")) }
    assertThrows<ParseException> { DockerComposeCliParser().parse(arrayOf("exec", "web")) }
    // When parsing fails, splitCliOptions returns the whole line as a single item.
    assertEquals(listOf("-f a.yml exec web"), splitCliOptions("-f a.yml exec web"))
  }
}
