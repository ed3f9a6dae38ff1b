/*
 * Classifies a Docker connection by the scheme of its API URL. A configuration's URL string is
 * parsed into a URI, and its scheme is compared with the Unix-socket or Windows named-pipe
 * constant.
 */
package com.intellij.docker.utils;

import com.intellij.docker.DockerCloudConfiguration;

import java.net.URI;
import java.net.URISyntaxException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class DockerEngineUtil {

  private static final String UNIX_URL_SCHEME = "unix";
  private static final String WINDOWS_NPIPE_SCHEME = "npipe";

  private DockerEngineUtil() {
  }

  public static boolean isUnixSocket(@NotNull DockerCloudConfiguration account) {
    return isUnixSocket(getDockerApiUri(account));
  }

  public static boolean isUnixSocket(@NotNull URI dockerApiUri) {
    // Calling equals on the constant gives false, not an exception, when the URI has no scheme
    // (getScheme returns null).
    return UNIX_URL_SCHEME.equals(dockerApiUri.getScheme());
  }

  public static boolean isWindowsPipe(@NotNull URI dockerApiUri) {
    return WINDOWS_NPIPE_SCHEME.equals(dockerApiUri.getScheme());
  }

  public static @NotNull URI getDockerApiUri(@NotNull DockerCloudConfiguration account) {
    try {
      return new URI(account.getApiUrl());
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }
}
