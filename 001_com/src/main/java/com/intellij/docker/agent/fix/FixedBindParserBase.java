package com.intellij.docker.agent.fix;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.ApiStatus;

/**
 * Splits docker bind mounts, which may contain ':' as part of a Windows drive, e.g.
 * {@code docker run -v C:/Users/jdoe/.ssh:/root/.ssh ...}
 */
@ApiStatus.Internal
public class FixedBindParserBase {

  /**
   * Used with matches(), so only a part that is exactly one letter counts as a drive.
   */
  private static final Pattern WINDOWS_DRIVE = Pattern.compile("[a-zA-Z]");

  private static final String COLON = ":";

  /**
   * split {@code source} by colon, but bind paths contains colon on windows drives.
   * So, {@code C:/Users/jdoe/.ssh:/root/.ssh:z} should be converted to the following parts:
   * - C:/Users/jdoe/.ssh
   * - /root/.ssh
   * - z
   */
  public static String[] fixedSplit(String serialized) {
    List<String> partsList = fixedSplitToList(serialized);
    //noinspection ZeroLengthArrayAllocation
    return partsList.toArray(new String[0]);
  }

  public static List<String> fixedSplitToList(String serialized) {
    List<String> result = new LinkedList<>();
    int idx = 0;
    while (idx < serialized.length()) {
      // Only the first two parts (source and target) may be drive paths. A one-letter third part
      // such as "z" stays separate.
      String nextPart = nextBindPart(serialized, idx, result.size() < 2);
      // An empty part stops splitting. For "a::b" the result is only "a".
      if (nextPart.isEmpty()) break;
      else {
        // The skip also covers the drive colon, because a merged drive part already includes it.
        idx += nextPart.length() + COLON.length();
        result.add(nextPart);
      }
    }
    return result;
  }

  private static String nextBindPart(String src, int startIndex, boolean mayBeDrive) {
    int nextColon = src.indexOf(COLON, startIndex);
    if (nextColon < 0) return src.substring(startIndex);
    String part = src.substring(startIndex, nextColon);
    if (mayBeDrive && WINDOWS_DRIVE.matcher(part).matches()) {
      // Passing false merges at most one drive letter. "C:/a:/b:z" splits into "C:/a", "/b", "z".
      String nextPart = nextBindPart(src, startIndex + part.length() + COLON.length(), false);
      part = part + COLON + nextPart;
    }
    return part;
  }
}
