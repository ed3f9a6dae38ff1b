// Stand-in for the IDE host's parsing of a command line's parameters.
package com.intellij.util.execution;

import java.util.ArrayList;
import java.util.List;

public final class ParametersListUtil {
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
}
