// Stand-in for the IDE host's NaturalComparator: strings compared with their runs of digits by value, so "v2" < "v10".
package com.intellij.openapi.util.text;

import java.math.BigInteger;
import java.util.Comparator;

public final class NaturalComparator implements Comparator<String> {
  public static final NaturalComparator INSTANCE = new NaturalComparator();

  @Override
  public int compare(String a, String b) {
    int i = 0, j = 0;
    while (i < a.length() && j < b.length()) {
      if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j))) {
        int iEnd = i, jEnd = j;
        while (iEnd < a.length() && Character.isDigit(a.charAt(iEnd))) iEnd++;
        while (jEnd < b.length() && Character.isDigit(b.charAt(jEnd))) jEnd++;
        int byValue = new BigInteger(a.substring(i, iEnd)).compareTo(new BigInteger(b.substring(j, jEnd)));
        if (byValue != 0) return byValue;
        i = iEnd;
        j = jEnd;
      }
      else {
        // Characters compare case-sensitively here; the host's comparator ignores case first and
        // uses case only to break ties.
        int byChar = Character.compare(a.charAt(i), b.charAt(j));
        if (byChar != 0) return byChar;
        i++;
        j++;
      }
    }
    return Integer.compare(a.length() - i, b.length() - j);
  }
}
