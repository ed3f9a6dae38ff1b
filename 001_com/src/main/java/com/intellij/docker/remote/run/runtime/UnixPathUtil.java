package com.intellij.docker.remote.run.runtime;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Host paths in the form the Docker engine binds them.
 */
@ApiStatus.Internal
public final class UnixPathUtil {
  private UnixPathUtil() {
  }

  /**
   * Slashes for backslashes, and a drive letter as the first folder: "C:\src\app" gives "/c/src/app"; a Unix path stays as it is.
   */
  public static @NotNull String toUnixPath(@NotNull String path) {
    String unixPath = path.replace('\\', '/');
    if (unixPath.length() >= 2 && unixPath.charAt(1) == ':' && Character.isLetter(unixPath.charAt(0))) {
      unixPath = "/" + Character.toLowerCase(unixPath.charAt(0)) + unixPath.substring(2);
    }
    return unixPath;
  }
}
