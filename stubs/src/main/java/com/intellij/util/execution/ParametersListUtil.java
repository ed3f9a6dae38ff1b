// Stand-in for the IDE host's parsing of a command line's parameters.
package com.intellij.util.execution;

import java.util.ArrayList;
import java.util.List;

public final class ParametersListUtil {
  /** Joins the lines of an expanded command line into one line. */
  public static final com.intellij.util.Function<List<String>, String> DEFAULT_LINE_JOINER = ParametersListUtil::join;

  private ParametersListUtil() {
  }

  /** Splits {@code parameters} at whitespace outside double quotes; the quotes are dropped, and \" is a quote. */
  public static List<String> parse(String parameters) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean inQuotes = false;
    boolean started = false;
    for (int i = 0; i < parameters.length(); i++) {
      char c = parameters.charAt(i);
      if (c == '\\' && i + 1 < parameters.length() && parameters.charAt(i + 1) == '"') {
        current.append(parameters.charAt(++i));
      }
      else if (c == '"') {
        inQuotes = !inQuotes;
      }
      else if (Character.isWhitespace(c) && !inQuotes) {
        if (started) result.add(current.toString());
        current.setLength(0);
        started = false;
        continue;
      }
      else {
        current.append(c);
      }
      started = true;
    }
    if (started) result.add(current.toString());
    return result;
  }

  public static String[] parseToArray(String parameters) {
    return parse(parameters).toArray(new String[0]);
  }

  /** The reverse of {@link #parse}: parameters joined by spaces, one that is empty or holds whitespace or a quote in quotes. */
  public static String join(List<String> parameters) {
    List<String> quoted = new ArrayList<>();
    for (String parameter : parameters) {
      boolean quote = parameter.isEmpty() || parameter.chars().anyMatch(c -> Character.isWhitespace(c) || c == '"');
      quoted.add(quote ? '"' + parameter.replace("\"", "\\\"") + '"' : parameter);
    }
    return String.join(" ", quoted);
  }
}
