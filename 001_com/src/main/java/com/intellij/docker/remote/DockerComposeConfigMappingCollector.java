/*
 * Builds host-to-container path mappings for each Compose service from its bind-mount volumes.
 * collect parses the given files through the configuration provider and visits the result. The V1
 * or V2 visit method then passes each named, non-null service to collectVolumes. collect returns
 * the mappings for the requested service, or empty settings. The map persists across calls, so a
 * reused collector keeps earlier results, and relative sources resolve against the directory of
 * the base Compose file given to the constructor.
 */
package com.intellij.docker.remote;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration;
import com.intellij.docker.agent.compose.beans.DockerComposeServiceBase;
import com.intellij.docker.agent.compose.beans.ServiceVolume;
import com.intellij.docker.agent.compose.beans.v1.DockerComposeConfigurationV1;
import com.intellij.docker.agent.compose.beans.v1.DockerComposeServiceV1;
import com.intellij.docker.agent.compose.beans.v2.DockerComposeConfigurationV2;
import com.intellij.docker.agent.compose.beans.v2.DockerComposeServiceV2;
import com.intellij.docker.compose.configuration.beans.parse.DockerComposeFileConfigurationProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerComposeConfigMappingCollector implements DockerComposeConfiguration.Visitor<Boolean> {
  private static final Logger LOG = Logger.getInstance(DockerComposeConfigMappingCollector.class);

  /**
   * Keyed by service name; an entry is added only when at least one bind mapping was found.
   */
  private final Map<String, PathMappingSettings> myServiceMappings;
  private final @NotNull String myDockerComposeBaseDirectory;

  public DockerComposeConfigMappingCollector(@NotNull String dockerComposeBaseFile) {
    myServiceMappings = new HashMap<>();
    // Stored with forward slashes so it can be joined with '/' below; e.g. base file
    // /proj/docker-compose.yml gives /proj.
    myDockerComposeBaseDirectory = PathUtil.toSystemIndependentName(PathUtil.getParentPath(dockerComposeBaseFile));
  }

  @Override
  public Boolean visit(@NotNull DockerComposeConfigurationV1 configuration) {
    for (Map.Entry<String, DockerComposeServiceV1> entry : configuration.getServices().entrySet()) {
      final String serviceName = entry.getKey();
      final DockerComposeServiceV1 service = entry.getValue();
      if (service == null || StringUtil.isEmpty(serviceName)) {
        continue;
      }
      collectVolumes(serviceName, service);
    }
    // Always true; collect ignores the result.
    return true;
  }


  @Override
  public Boolean visit(@NotNull DockerComposeConfigurationV2 configuration) {
    for (Map.Entry<String, DockerComposeServiceV2> entry : configuration.getServices().entrySet()) {
      final String serviceName = entry.getKey();
      final DockerComposeServiceV2 service = entry.getValue();
      if (service == null || StringUtil.isEmpty(serviceName)) {
        continue;
      }
      collectVolumes(serviceName, service);
    }
    return true;
  }

  private void collectVolumes(@NotNull final String serviceName, @NotNull final DockerComposeServiceBase service) {
    final List<ServiceVolume> volumes = service.getVolumes();
    if (volumes == null || volumes.isEmpty()) {
      return;
    }
    // Reuses existing settings for the service so repeated passes add to them rather than replace
    // them.
    final PathMappingSettings mappings = myServiceMappings.containsKey(serviceName)
                                         ? myServiceMappings.get(serviceName)
                                         : new PathMappingSettings();
    for (ServiceVolume volume : volumes) {
      // Only bind volumes map a host path; all others are skipped.
      if (!volume.isBind()) {
        continue;
      }
      final String sourcePath = volume.getSource();
      final String targetPath = volume.getTarget();
      if (sourcePath == null || targetPath == null) {
        continue;
      }
      final boolean isAbsolutePath = FileUtil.isAbsolutePlatformIndependent(sourcePath);
      // Relative sources must start with '.', e.g. ./src or ../data; a source such as data/x is
      // skipped.
      if (!isAbsolutePath && !StringUtil.startsWith(sourcePath, ".")) {
        continue;
      }
      final String unifiedLocal = PathUtil.toSystemIndependentName(sourcePath);
      // With base /proj, source ./src becomes /proj/./src, which is canonicalised to /proj/src and
      // mapped to a target such as /app.
      final String absolute = isAbsolutePath ? unifiedLocal : myDockerComposeBaseDirectory + "/" + unifiedLocal;
      mappings.addMapping(FileUtil.toCanonicalPath(absolute, '/'), targetPath);
    }
    // Keeps services without usable bind mounts out of the map.
    if (!mappings.isEmpty()) {
      myServiceMappings.put(serviceName, mappings);
    }
  }

  public @NotNull PathMappingSettings collect(@NotNull DockerCloudConfiguration configuration,
                                                     @NotNull String serviceName,
                                                     @NotNull List<String> configurationFiles) {
    parse(configuration, configurationFiles);
    // An unknown service or a failed parse yields fresh, empty settings.
    final PathMappingSettings result = myServiceMappings.get(serviceName);
    return result != null ? result : new PathMappingSettings();
  }

  private void parse(@NotNull DockerCloudConfiguration configuration, @NotNull List<String> configFiles) {
    try {
      DockerComposeConfiguration configFor = DockerComposeFileConfigurationProvider.getInstance().getConfigFor(configuration, configFiles);
      configFor
        .accept(this);
    }
    catch (IOException e) {
      // The failure is swallowed, so collect returns whatever was already collected; it is logged
      // only outside unit tests.
      if (!ApplicationManager.getApplication().isUnitTestMode()) {
        LOG.warn("Cannot read docker-compose file: " + configFiles, e);
      }
    }
  }
}
