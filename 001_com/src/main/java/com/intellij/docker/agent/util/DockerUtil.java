/*
 * Formats Docker data for display: shortens ids, maps arrays into a typed array, and turns an age
 * in seconds into an "N units ago" label.
 */
package com.intellij.docker.agent.util;

import java.lang.reflect.Array;
import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class DockerUtil {

  private static final Pattern ID_PATTERN = Pattern.compile("[0-9a-f]+");
  public static final String ID_PREFIX = "sha256:";

  /**
   * Keeps "sha256:" plus 12 hex digits, or the first 12 of a bare hex id; other ids, and any of 19
   * characters or fewer, come back unchanged.
   */
  public static String shortedId(String id) {
    if (id.length() > ID_PREFIX.length() + 12) {
      if (id.startsWith(ID_PREFIX) && ID_PATTERN.matcher(id.substring(ID_PREFIX.length())).matches()) {
        return id.substring(0, 12 + ID_PREFIX.length());
      }
      else if (ID_PATTERN.matcher(id).matches()) {
        return id.substring(0, 12);
      }
    }
    return id;
  }

  public static <Src, Dest> Dest[] mapArray(Src[] input, Class<? extends Dest> destClass, Function<? super Src, ? extends Dest> mapper) {
    if (input == null) return null;
    // Null mapper results are dropped, so the result can be shorter than the input.
    return Arrays.stream(input).map(mapper).filter(Objects::nonNull).toArray(size -> newArray(destClass, size));
  }

  private static <T> T[] newArray(Class<? extends T> destClass, int size) {
    //noinspection unchecked
    return (T[])Array.newInstance(destClass, size);
  }

  public static @NotNull String formatDuration(long uptime) {
    // Inputs -1 and 0 pass this check and end up as "just now".
    if (uptime < -1) return "";

    int DAYS_IN_YEAR = 365;
    int PLURAL_THRESHOLD = 2;
    Duration duration = Duration.ofSeconds(uptime);

    // Picks the largest unit whose count exceeds 2: 200000 seconds is 2 whole days, so it yields
    // "55 hours ago".
    if (duration.toDays() > 2 * DAYS_IN_YEAR) {
      return duration.toDays() / DAYS_IN_YEAR + " years ago";
    }
    else if (duration.toDays() > PLURAL_THRESHOLD) {
      return duration.toDays() + " days ago";
    }
    else if (duration.toHours() > PLURAL_THRESHOLD) {
      return duration.toHours() + " hours ago";
    }
    else if (duration.toMinutes() > PLURAL_THRESHOLD) {
      return duration.toMinutes() + " minutes ago";
    }
    else if (uptime > PLURAL_THRESHOLD) {
      return uptime + " seconds ago";
    }
    else {
      return "just now";
    }
  }
}
