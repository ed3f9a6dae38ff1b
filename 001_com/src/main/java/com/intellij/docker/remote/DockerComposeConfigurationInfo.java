/*
 * Immutable record of a Compose setup: its configuration files and the service names they declare.
 * The factory method expands a single path into the files found by
 * findDockerComposeConfigurationFiles, or converts several paths directly. It then parses them and
 * collects service names in the order the configuration's service map yields them. The constructor
 * copies both collections, so later changes to the arguments are not seen.
 */
package com.intellij.docker.remote;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration;
import com.intellij.docker.agent.compose.beans.v1.DockerComposeConfigurationV1;
import com.intellij.docker.agent.compose.beans.v2.DockerComposeConfigurationV2;
import com.intellij.docker.agent.util.DockerComposeUtilsKt;
import com.intellij.docker.compose.configuration.beans.parse.DockerComposeFileConfigurationProvider;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class DockerComposeConfigurationInfo {
  private final @NotNull List<Path> myConfigurationFiles;
  private final @NotNull Set<String> myServices;

  public DockerComposeConfigurationInfo(@NotNull List<Path> files,
                                        @NotNull Set<String> services) {
    myConfigurationFiles = List.copyOf(files);
    // The LinkedHashSet copy keeps the iteration order of the given set.
    myServices = Collections.unmodifiableSet(new LinkedHashSet<>(services));
  }

  public @NotNull List<Path> getConfigurationFiles() {
    return myConfigurationFiles;
  }

  public @NotNull Set<String> getServices() {
    return myServices;
  }

  public static @NotNull DockerComposeConfigurationInfo getDockerComposeConfigurationInfo(
    @NotNull List<String> paths, @NotNull DockerCloudConfiguration cloudConfig)
    throws IOException {
    if (paths.isEmpty()) {
      // Empty input gives empty info without any parsing.
      return new DockerComposeConfigurationInfo(Collections.emptyList(), Collections.emptySet());
    }
    final List<Path> files;
    if (paths.size() == 1) {
      files = DockerComposeUtilsKt.findDockerComposeConfigurationFiles(paths.get(0));
      // Reassigned so the parser receives the discovered files rather than the original single
      // path.
      paths = ContainerUtil.map(files, Path::toString);
    }
    else {
      files = ContainerUtil.map(paths, Paths::get);
    }
    Set<String> services;
    try {
      DockerComposeConfiguration configuration = DockerComposeFileConfigurationProvider.getInstance().getConfigFor(cloudConfig, paths);
      // Both visitors return the service map's key set; it is copied into a new set so the result
      // does not share the configuration's map.
      services = new LinkedHashSet<>(configuration.accept(new DockerComposeConfiguration.Visitor<Set<String>>() {
        @Override
        public Set<String> visit(@NotNull DockerComposeConfigurationV1 configuration) {
          return configuration.getServices().keySet();
        }

        @Override
        public Set<String> visit(@NotNull DockerComposeConfigurationV2 configuration) {
          return configuration.getServices().keySet();
        }
      }));
    }
    catch (IOException e) {
      // Rewraps the error with every path quoted, e.g. Error while parsing "a.yml", "b.yml":
      // followed by the cause's message, and keeps the cause.
      throw new IOException(String.format("Error while parsing %s: %s",
                                          paths.stream().map(x -> "\"" + x + "\"").collect(Collectors.joining(", ")),
                                          e.getMessage()), e);
    }
    return new DockerComposeConfigurationInfo(files, services);
  }
}
