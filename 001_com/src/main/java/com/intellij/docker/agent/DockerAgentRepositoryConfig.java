/*
 * Describes an image reference to pull or push: repository, optional tag, platform, digest and
 * credentials.
 */
package com.intellij.docker.agent;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DockerAgentRepositoryConfig {
  @ApiStatus.Internal
  @Nullable
  DockerAuthConfig getAuthConfig();

  @ApiStatus.Internal
  @NotNull
  String getQualifiedRepository();

  @ApiStatus.Internal
  @Nullable
  String getTag();

  @ApiStatus.Internal
  @Nullable
  String getPlatform();

  @ApiStatus.Internal
  @Nullable
  String getDigest();

  @ApiStatus.Internal
  @NotNull
  default String getQualifiedTag() {
    // With no tag the bare repository is returned; for example, repository "a/b" with tag "1"
    // gives "a/b:1", and with a null tag gives "a/b".
    String t = getTag();
    String qr = getQualifiedRepository();
    return t == null
           ? qr : qr + ":" + t;
  }
}
