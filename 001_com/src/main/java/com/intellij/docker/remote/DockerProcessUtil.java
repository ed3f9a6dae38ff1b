/*
 * Static helpers for running a process in a Docker container. prepareConfig fills a deployment
 * config with environment variables, ports and network options, taken from the command line, the
 * optional container settings and a ports builder that callers may seed with
 * getWebServerBindPorts. buildDockerImageArchive packs helper directories and a Dockerfile into a
 * gzip-compressed tar file, pairing each entry's open and close through addArchiveEntry and
 * putArchiveEntry. The remaining methods build volume bindings from path mappings, extract Docker
 * credentials and drop environment names that are invalid on Linux.
 */
package com.intellij.docker.remote;

import com.google.common.net.HostAndPort;
import com.intellij.docker.remote.run.common.EnvsBuilder;
import com.intellij.docker.remote.run.common.ExtraHostsBuilder;
import com.intellij.docker.remote.run.common.PortsBuilder;
import com.intellij.docker.remote.run.common.VolumesBuilder;
import com.intellij.docker.remote.run.runtime.DockerAgentDeploymentConfigImpl;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.util.ArrayUtil;
import com.intellij.util.PathMappingSettings;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public final class DockerProcessUtil {
  private static final Logger LOG = Logger.getInstance(DockerProcessUtil.class);

  /**
   * The ports builder is changed in place: bindings from the settings are appended to those the
   * caller already added, then built. Settings below version 2 supply the network mode, links,
   * extra hosts and an empty entrypoint. For null or newer settings, only
   * openForIncomingConnections affects the network, by choosing host mode.
   */
  public static void prepareConfig(@NotNull DockerAgentDeploymentConfigImpl config,
                                   @NotNull GeneralCommandLine commandLine,
                                   @Nullable DockerContainerSettings containerSettings,
                                   @NotNull PortsBuilder portsBuilder,
                                   boolean openForIncomingConnections,
                                   boolean setupPorts) {
    if (containerSettings != null) {
      portsBuilder.addPortBindings(containerSettings.getPortBindings());
    }

    // Legacy (version < 2) container settings reset the image entrypoint
    if (containerSettings != null && containerSettings.getVersion() < 2) {
      config.withEntrypoint(ArrayUtil.EMPTY_STRING_ARRAY);
    }
    // The command line environment is added first and the settings variables after it.
    EnvsBuilder envsBuilder = EnvsBuilder.builder().addEnvs(commandLine.getEnvironment());
    if (containerSettings != null) {
      envsBuilder.addEnvs(containerSettings.getEnvVars());
    }
    config.withEnvs(envsBuilder
                      .withPassParentEnvironment(true)
                      .buildEnvs());
    if (setupPorts) {
      // Publishing all ports replaces the explicit bindings, but the exposed ports are set in both
      // branches.
      if (containerSettings != null && containerSettings.isPublishAllPorts()) {
        config.withPublishAllPorts(true);
      }
      else {
        config.withPortBindings(portsBuilder.buildPortBindings());
      }

      config.withExposedPorts(portsBuilder.buildExposedPorts());
    }
    if (containerSettings != null && containerSettings.getVersion() < 2) {
      // A disabled network takes precedence over any network mode, and an empty mode leaves the
      // config unchanged.
      if (containerSettings.isNetworkDisabled()) {
        config.withNetworkDisabled(true);
      }
      else if (StringUtil.isNotEmpty(containerSettings.getNetworkMode())) {
        config.withNetworkMode(containerSettings.getNetworkMode());
      }
    }
    else {
      // For example, null settings with openForIncomingConnections true give the "host" network
      // mode.
      if (openForIncomingConnections) {
        config.withNetworkMode("host");
      }
    }
    if (containerSettings != null && containerSettings.getVersion() < 2) {
      config.withLinks(containerSettings.getLinks());
    }
    if (containerSettings != null && containerSettings.getVersion() < 2) {
      config.withExtraHosts(ExtraHostsBuilder
                              .builder()
                              .addExtraHosts(containerSettings.getExtraHosts())
                              .build());
    }
  }

  /**
   * Returns a gzip-compressed tar temp file for the caller to use as an image build context;
   * nothing here deletes it, even when writing fails. Each helper file keeps its path relative to
   * its own source directory, so the same relative path in two directories produces two entries.
   */
  @NotNull
  public static File buildDockerImageArchive(@NotNull File dockerfile, File @NotNull ... srcHelpersDirs) throws IOException {
    File tarFile = FileUtil.createTempFile("helpers-docker-image", ".tar");
    debug("Temp file ''{0}'' for building Docker image with helpers created", tarFile.getPath());
    try (TarArchiveOutputStream tarStream = new TarArchiveOutputStream(
      new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(tarFile))))) {
      // GNU long-name mode allows entry names longer than the 100 characters of the classic tar
      // header, and star mode allows sizes beyond its octal field limits.
      tarStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
      tarStream.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_STAR);

      for (File srcHelpersDir : srcHelpersDirs) {
        debug("Traversing ''{0}'' source helpers directory", srcHelpersDir.getPath());
        // The directory filter makes listFiles recurse into every subdirectory, and the file
        // filter returns only regular files, so directories get no entries of their own.
        for (File file : FileUtils.listFiles(srcHelpersDir, FileFilterUtils.fileFileFilter(), FileFilterUtils.directoryFileFilter())) {
          String tarEntryName = FileUtil.getRelativePath(srcHelpersDir, file);
          if (tarEntryName == null) {
            warn("Failed to determine relative path for file ''{0}'' with base directory ''{1}''",
                 file.getAbsolutePath(), srcHelpersDir.getAbsolutePath());
            continue;
          }
          addArchiveEntry(tarStream, file, tarEntryName);
        }
      }
      // The Dockerfile is added last, at the archive root under the fixed name the build looks
      // for.
      addArchiveEntry(tarStream, dockerfile, "Dockerfile");
    }
    return tarFile;
  }

  /**
   * The entry header takes size, mode and modification time from the file before it is renamed.
   * Content is copied only for non-directories, and the entry is closed after the copy, or when it
   * fails.
   */
  private static void addArchiveEntry(@NotNull TarArchiveOutputStream tarStream, @NotNull File file, @NotNull String tarEntryName)
    throws IOException {
    debug("Adding ''{0}'' {1} to the archive as ''{2}''",
          file.getPath(), file.isDirectory() ? "directory" : "file", tarEntryName);
    TarArchiveEntry tarEntry = new TarArchiveEntry(file);
    tarEntry.setName(tarEntryName);
    try (Closeable ignored = putArchiveEntry(tarStream, tarEntry)) {
      if (!tarEntry.isDirectory()) {
        try (InputStream is = new FileInputStream(file)) {
          IOUtils.copyLarge(is, tarStream);
        }
      }
    }
  }

  /**
   * Checking the level first skips MessageFormat work when debug is off; the doubled quotes in the
   * patterns print as literal single quotes.
   */
  private static void debug(@NotNull String pattern, Object... arguments) {
    if (LOG.isDebugEnabled()) LOG.debug(MessageFormat.format(pattern, arguments));
  }

  private static void warn(@NotNull String pattern, Object... arguments) {
    LOG.warn(MessageFormat.format(pattern, arguments));
  }

  /**
   * A new array is returned on each call, so callers can change it.
   */
  public static String @NotNull [] getShContainerCommand() {
    return new String[] {"/bin/sh"};
  }

  @NotNull
  public static VolumesBuilder setupVolumesBinds(@Nullable PathMappingSettings mappings) {
    // Same as the two-argument form with no container settings.
    return setupVolumesBinds(mappings, null);
  }

  @NotNull
  public static VolumesBuilder setupVolumesBinds(@Nullable PathMappingSettings mappings, @Nullable DockerContainerSettings containerSettings) {
    VolumesBuilder bindingBuilder = VolumesBuilder.builder();
    if (mappings != null) {
      for (PathMappingSettings.PathMapping mapping : mappings.getPathMappings()) {
        String localRoot = mapping.getLocalRoot();
        if (localRoot == null) continue;
        // Converts the local root to the platform's separators before binding it to the remote
        // root.
        String localPath = FileUtil.toSystemDependentName(localRoot);
        bindingBuilder.addBoundVolume(mapping.getRemoteRoot(), localPath);
      }
    }

    if (containerSettings != null) {
      // Settings bindings are appended after the path mapping bindings.
      bindingBuilder.addBoundVolumes(containerSettings.getVolumeBindings());
    }

    return bindingBuilder;
  }

  @NotNull
  public static String getBuildVersion() {
    return ApplicationInfo.getInstance().getBuild().asString();
  }

  @NotNull
  public static DockerCredentialsHolder getDockerCredentialsHolder(@NotNull RemoteSdkAdditionalData commonCredentials) {
    // switchOnConnectionType calls back only for the matching connection type, so the Ref stays
    // empty for non-Docker credentials, which leads to the IllegalArgumentException below.
    Ref<DockerCredentialsHolder> result = Ref.create();
    commonCredentials.switchOnConnectionType(new DockerCredentialsCase() {
      @Override
      public void process(DockerCredentialsHolder credentials) {
        result.set(credentials);
      }
    });
    if (result.isNull()) {
      throw new IllegalArgumentException();
    }
    return result.get();
  }

  @NotNull
  public static PortsBuilder getWebServerBindPorts(@Nullable final HostAndPort data) {
    PortsBuilder portsBuilder = PortsBuilder.builder();
    if (data != null && data.hasPort()) {
      portsBuilder.addPortBinding(data.getPort(), data.getPort());
    }
    return portsBuilder;
  }

  @NotNull
  private static Closeable putArchiveEntry(@NotNull final TarArchiveOutputStream stream, @NotNull final TarArchiveEntry archiveEntry) throws IOException {
    stream.putArchiveEntry(archiveEntry);
    return new Closeable() {
      @Override
      public void close() throws IOException {
        stream.closeArchiveEntry();
      }
    };
  }

  public static boolean isInvalidLinuxEnvName(@Nullable final String string) {
    // A null name counts as empty, so the contains call is never reached with null; '=' is invalid
    // because it separates name from value.
    return StringUtil.isEmptyOrSpaces(string) || string.contains("=");
  }

  public static void removeIncorrectVariables(Map<String, String> envs) {
    // Changes the given map in place, so the map must support removal through its entry set.
    envs.entrySet().removeIf(e -> isInvalidLinuxEnvName(e.getKey()));
  }
}
