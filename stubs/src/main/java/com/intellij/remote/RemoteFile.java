// Stand-in for the IDE host's RemoteFile: a path on a remote machine, Windows or POSIX.
package com.intellij.remote;

import org.jetbrains.annotations.Nullable;

public final class RemoteFile {
  private final String myPath;
  private final boolean myWindows;

  private RemoteFile(String path, boolean windows) {
    myWindows = windows;
    String normalized = windows ? path.replace('/', '\\') : path.replace('\\', '/');
    myPath = normalized.length() > 1 && (normalized.endsWith("/") || normalized.endsWith("\\")) && !normalized.endsWith(":\\")
             ? normalized.substring(0, normalized.length() - 1) : normalized;
  }

  public static RemoteFile createRemoteFile(String path, boolean isWindows) {
    return new RemoteFile(path, isWindows);
  }

  public String getPath() {
    return myPath;
  }

  public boolean isWin() {
    return myWindows;
  }

  /** A path that starts with a drive letter or is a UNC path. */
  public static boolean isWindowsPath(@Nullable String path) {
    return path != null && (path.matches("^[A-Za-z]:([\\\\/].*)?$") || path.startsWith("\\\\"));
  }
}
