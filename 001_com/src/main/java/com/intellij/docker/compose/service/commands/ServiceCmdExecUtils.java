package com.intellij.docker.compose.service.commands;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration;
import com.intellij.docker.agent.compose.beans.DockerComposeConfigurationBuilder;
import com.intellij.docker.agent.compose.beans.DockerComposeServiceBuilder;
import com.intellij.docker.agent.compose.beans.ServiceVolume;
import com.intellij.docker.agent.compose.beans.v2.DockerComposeConfigurationV2;
import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.docker.agent.util.DockerComposeUtilsKt;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The override file a service command lays over the user's compose files.
 */
public final class ServiceCmdExecUtils {
  /** What Docker takes as a volume's name; any other host path is a folder. */
  private static final Pattern VOLUME_NAME = Pattern.compile("[a-zA-Z0-9][a-zA-Z0-9_.-]*");

  private ServiceCmdExecUtils() {
  }

  /**
   * The host paths of the bindings that name a volume rather than a host folder.
   */
  public static @NotNull Set<String> collectNamedVolumes(DockerVolumeBinding @Nullable [] bindings) {
    Set<String> result = new LinkedHashSet<>();
    if (bindings == null) return result;
    for (DockerVolumeBinding binding : bindings) {
      String hostPath = binding.getHostPath();
      if (hostPath != null && VOLUME_NAME.matcher(hostPath).matches()) {
        result.add(hostPath);
      }
    }
    return result;
  }

  /**
   * A model in the format version of the user's files (compose refuses files of different versions), declaring the
   * named volumes.
   */
  public static @NotNull DockerComposeConfigurationBuilder<?, ?, ?> createConfigurationBuilder(@NotNull List<Path> paths,
                                                                                            @NotNull Set<String> namedVolumes,
                                                                                            @NotNull DockerCloudConfiguration account)
    throws IOException {
    DockerComposeConfigurationV2.Builder builder = new DockerComposeConfigurationV2.Builder();
    for (Path path : paths) {
      String version = DockerComposeUtilsKt.readComposeFile(Files.readString(path)).getVersion();
      if (version != null) {
        builder.setVersion(version);
        break;
      }
    }
    namedVolumes.forEach(builder::withNamedVolume);
    return builder;
  }

  /**
   * `volumes_from` is gone from the version 3 format.
   */
  public static void assertVolumesFromOptionSupported(@NotNull DockerComposeConfigurationBuilder<?, ?, ?> builder) {
    String version = builder instanceof DockerComposeConfigurationV2.Builder v2 ? v2.getVersion() : null;
    if (version != null && version.startsWith("3")) {
      throw new IllegalArgumentException(DockerBundle.message("ServiceCmdExecUtils.error.volumes.from.not.supported", version));
    }
  }

  /**
   * The bindings of a named volume mount that volume, which other containers may share, instead of a host folder.
   */
  public static void setupSharedVolume(@NotNull DockerComposeConfigurationBuilder<?, ?, ?> configurationBuilder,
                                       @NotNull DockerComposeServiceBuilder<?, ?> serviceBuilder,
                                       @NotNull AbstractServiceCmd<?> cmd,
                                       @NotNull List<Path> paths,
                                       DockerVolumeBinding @Nullable [] bindings) {
    Set<String> namedVolumes = collectNamedVolumes(bindings);
    List<ServiceVolume> volumes = serviceBuilder.getService().getVolumes();
    if (namedVolumes.isEmpty() || volumes == null) return;
    serviceBuilder.getService().setVolumes(ContainerUtil.map(volumes, volume -> namedVolumes.contains(volume.getSource())
      ? new ServiceVolume(ServiceVolume.VOLUME, volume.getSource(), volume.getTarget(), volume.getReadOnly())
      : volume));
  }

  public static @NotNull File writeDockerComposeOverrideYml(@NotNull DockerComposeConfiguration configuration) throws IOException {
    Path file = Files.createTempFile("docker-compose.", ".override.yml");
    file.toFile().deleteOnExit();
    Files.writeString(file, DockerComposeUtilsKt.toComposeYaml(configuration));
    return file.toFile();
  }
}
