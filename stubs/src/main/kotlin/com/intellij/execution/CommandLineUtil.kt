// Stand-in for the IDE host's CommandLineUtil: quoting for a POSIX shell.
package com.intellij.execution

object CommandLineUtil {
  /** [argument] as one word of a POSIX shell: kept as it is when it holds only safe characters, else in single quotes. */
  @JvmStatic fun posixQuote(argument: String): String =
    if (argument.isNotEmpty() && argument.all { it.isLetterOrDigit() || it in "@%_-+=:,./" }) argument else "'" + argument.replace("'", "'\"'\"'") + "'"
}
