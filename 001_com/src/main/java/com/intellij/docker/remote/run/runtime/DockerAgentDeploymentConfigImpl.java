/*
 * Holds the settings for creating a Docker container from one image tag as a mutable builder: each
 * with* method stores one setting and returns the same instance, so calls can be chained, and each
 * getter returns the stored value. Settings that were never set stay null, including the Boolean
 * flags, so readers can tell "not set" apart from false. Two conversions happen on the way in:
 * volume bindings get their host paths rewritten into Unix form, and environment or build-argument
 * maps become name/value arrays, with PATH extended for environment variables. Calling a setter
 * again replaces the earlier value.
 */
package com.intellij.docker.remote.run.runtime;

import com.intellij.docker.agent.DockerAgentDeploymentConfig;
import com.intellij.docker.agent.DockerAgentSourceType;
import com.intellij.docker.agent.settings.DockerEnvVar;
import com.intellij.docker.agent.settings.DockerEnvVarImpl;
import com.intellij.docker.agent.settings.DockerLabel;
import com.intellij.docker.agent.settings.DockerLink;
import com.intellij.docker.agent.settings.DockerPortBinding;
import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl;
import com.intellij.docker.agent.settings.DockerVolumesFrom;
import com.intellij.docker.agent.util.DockerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses such as DockerAgentBuildImageConfig override sourceType and add their own fields.
 */
public class DockerAgentDeploymentConfigImpl implements DockerAgentDeploymentConfig {
  private final String[] myImageTags;
  private DockerVolumeBinding[] myVolumesBinding; // "Binds" in docker
  private String[] myCommand;
  private String myWorkingDir;
  private DockerVolumesFrom[] myVolumesFrom;
  private DockerEnvVar[] myEnvVars;
  private DockerEnvVar[] myBuildArgs;
  private String myContainerName; // "Name" in docker
  private Boolean myPublishAllPorts; // "PublishAllPorts" in docker
  private DockerPortBinding[] myPortBindings; // "PortBindings" in docker
  private Integer[] myExposedPorts; // "ExposedPorts" in docker
  private Boolean myNetworkDisabled; // "NetworkDisabled" in docker
  private String myNetworkMode; // "NetworkMode" in docker
  private DockerLink[] myLinks; // "Links" in docker
  private String[] myExtraHosts; // "ExtraHosts" in docker
  private String myUser; // "User" in docker
  private String[] myEntrypoint; // "Entrypoint" in docker
  private DockerLabel[] myLabels; // "Labels" in docker
  private Boolean myStdinOnce; // "StdinOnce" in docker

  /**
   * The image becomes the only tag. volumesBinding goes through withVolumeBindings, so the same
   * host-path conversion applies as for later calls.
   */
  public DockerAgentDeploymentConfigImpl(@NotNull String image,
                                         DockerVolumeBinding @Nullable [] volumesBinding) {
    myImageTags = new String[]{image};
    withVolumeBindings(volumesBinding);
  }

  /**
   * Returns the internal array itself, so a caller that changes it alters this config; the same
   * holds for every other array getter here.
   */
  public String @NotNull [] getImageTags() {
    return myImageTags;
  }

  @ApiStatus.Internal
  public String getContainerName() {
    return myContainerName;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withContainerName(String containerName) {
    // Passing null leaves the container name unset.
    myContainerName = containerName;
    return this;
  }

  /**
   * Subclasses override this to report another source type, for example FILE.
   */
  public String sourceType() {
    return DockerAgentSourceType.IMAGE.name();
  }

  /**
   * Always true here; nothing in this class changes it.
   */
  public boolean isCreateContainerOnly() {
    return true;
  }

  @ApiStatus.Internal
  public String getUser() {
    return myUser;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withUser(String user) {
    myUser = user;
    return this;
  }

  @ApiStatus.Internal
  public DockerLabel[] getLabels() {
    return myLabels;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withLabels(DockerLabel[] labels) {
    myLabels = labels;
    return this;
  }

  @ApiStatus.Internal
  public DockerPortBinding[] getPortBindings() {
    return myPortBindings;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withPortBindings(DockerPortBinding[] portBindings) {
    myPortBindings = portBindings;
    return this;
  }

  /**
   * Null until withPublishAllPorts is called. The setter takes a primitive, so once the value is
   * set it cannot go back to null.
   */
  @ApiStatus.Internal
  public Boolean getPublishAllPorts() {
    return myPublishAllPorts;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withPublishAllPorts(boolean publishAllPorts) {
    // The primitive argument is autoboxed into the Boolean field.
    myPublishAllPorts = publishAllPorts;
    return this;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withExposedPorts(Integer[] exposedPorts) {
    myExposedPorts = exposedPorts;
    return this;
  }

  @ApiStatus.Internal
  public Integer[] getExposedPorts() {
    return myExposedPorts;
  }

  @ApiStatus.Internal
  public DockerLink[] getLinks() {
    return myLinks;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withLinks(List<? extends DockerLink> links) {
    // links must be non-null; the list is copied into a new array, so later changes to the list do
    // not reach this config.
    myLinks = links.toArray(new DockerLink[0]);
    return this;
  }

  @ApiStatus.Internal
  public DockerVolumeBinding[] getVolumeBindings() {
    return myVolumesBinding;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withVolumeBindings(DockerVolumeBinding[] volumesBinding) {
    // Each binding is replaced by a new DockerVolumeBindingImpl built from o, and the path rewrite
    // is applied to that new object, not to o.
    myVolumesBinding = DockerUtil.mapArray(volumesBinding, DockerVolumeBinding.class, o -> {
      final DockerVolumeBindingImpl dockerVolumeBinding = new DockerVolumeBindingImpl(o);
      // A binding without a host path keeps it null instead of being converted.
      if (o.getHostPath() != null) {
        dockerVolumeBinding.setHostPath(UnixPathUtil.toUnixPath(o.getHostPath()));
      }
      return dockerVolumeBinding;
    });
    return this;
  }

  @ApiStatus.Internal
  public DockerEnvVar[] getEnvVars() {
    return myEnvVars;
  }

  @ApiStatus.Internal
  public DockerEnvVar[] getBuildArgs() {
    return myBuildArgs;
  }

  @Override
  public String toString() {
    // Arrays.toString prints "null" for an array that was never set, so every field appears in the
    // output.
    return getClass().getSimpleName() + "{" +
           "imageTags=" + Arrays.toString(myImageTags) +
           ", volumesBinding=" + Arrays.toString(myVolumesBinding) +
           ", command=" + Arrays.toString(myCommand) +
           ", workingDir='" + myWorkingDir + '\'' +
           ", volumesFrom=" + Arrays.toString(myVolumesFrom) +
           ", envVars=" + Arrays.toString(myEnvVars) +
           ", buildArgs=" + Arrays.toString(myBuildArgs) +
           ", containerName='" + myContainerName + '\'' +
           ", publishAllPorts=" + myPublishAllPorts +
           ", portBindings=" + Arrays.toString(myPortBindings) +
           ", exposedPorts=" + Arrays.toString(myExposedPorts) +
           ", networkDisabled=" + myNetworkDisabled +
           ", networkMode='" + myNetworkMode + '\'' +
           ", links=" + Arrays.toString(myLinks) +
           ", extraHosts=" + Arrays.toString(myExtraHosts) +
           ", user='" + myUser + '\'' +
           ", entrypoint=" + Arrays.toString(myEntrypoint) +
           ", labels=" + Arrays.toString(myLabels) +
           ", stdinOnce=" + myStdinOnce +
           '}';
  }

  @SuppressWarnings("SameParameterValue")
  private static DockerEnvVar @NotNull [] createEnvArray(@NotNull Map<String, String> env, boolean separatePath) {
    final List<DockerEnvVar> envStrings = new ArrayList<>();
    for (Map.Entry<String, String> envEntry : env.entrySet()) {
      String value = envEntry.getValue();
      if (value != null) {
        final String name = envEntry.getKey();
        // With separatePath set, a PATH entry in any letter case gets ":$PATH" appended; for
        // example, PATH=/opt/tools/bin is stored as "/opt/tools/bin:$PATH".
        if (separatePath && "PATH".equalsIgnoreCase(name)) {
          value += ":$PATH"; // put $PATH at the end
        }
        final DockerEnvVarImpl envVar = new DockerEnvVarImpl();
        envVar.setName(name);
        envVar.setValue(value);
        envStrings.add(envVar);
      }
    }
    return envStrings.toArray(new DockerEnvVar[0]);
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withEnvs(Map<String, String> env) {
    // env must be non-null because createEnvArray iterates it directly; PATH handling is switched
    // on here.
    myEnvVars = createEnvArray(env, true);
    return this;
  }

  /**
   * Stores the array as given, null included, replacing whatever either withEnvs overload set
   * before.
   */
  public DockerAgentDeploymentConfigImpl withEnvs(DockerEnvVar @Nullable [] envsVar) {
    myEnvVars = envsVar;
    return this;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withBuildArgs(Map<String, String> buildArgs) {
    // A null map becomes an empty array rather than null, and PATH gets no special handling for
    // build args.
    myBuildArgs = createEnvArray(buildArgs != null ? buildArgs : Collections.emptyMap(), false);
    return this;
  }

  /**
   * Stores the array as given, so null leaves build args unset, unlike the map overload.
   */
  public DockerAgentDeploymentConfigImpl withBuildArgs(DockerEnvVar @Nullable [] envsVar) {
    myBuildArgs = envsVar;
    return this;
  }

  @ApiStatus.Internal
  public String[] getEntrypoint() {
    return myEntrypoint;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withEntrypoint(String... entrypoint) {
    // Because of varargs, withEntrypoint() with no arguments stores an empty array, not null.
    myEntrypoint = entrypoint;
    return this;
  }

  @ApiStatus.Internal
  public String[] getCommand() {
    return myCommand;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withCommand(String... command) {
    // Follows the same varargs rule as withEntrypoint.
    myCommand = command;
    return this;
  }

  @ApiStatus.Internal
  public String getWorkingDir() {
    return myWorkingDir;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withWorkingDir(String workingDir) {
    myWorkingDir = workingDir;
    return this;
  }

  @ApiStatus.Internal
  public DockerVolumesFrom[] getVolumesFrom() {
    return myVolumesFrom;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withVolumesFrom(DockerVolumesFrom... volumesFrom) {
    myVolumesFrom = volumesFrom;
    return this;
  }

  @ApiStatus.Internal
  public Boolean getNetworkDisabled() {
    return myNetworkDisabled;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withNetworkDisabled(boolean networkDisabled) {
    // Like withPublishAllPorts, it takes a primitive, so this setter cannot clear the value back
    // to null.
    myNetworkDisabled = networkDisabled;
    return this;
  }

  @ApiStatus.Internal
  public String getNetworkMode() {
    return myNetworkMode;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withNetworkMode(String networkMode) {
    myNetworkMode = networkMode;
    return this;
  }

  @ApiStatus.Internal
  public String[] getExtraHosts() {
    return myExtraHosts;
  }

  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withExtraHosts(String[] extraHosts) {
    myExtraHosts = extraHosts;
    return this;
  }

  @ApiStatus.Internal
  public Boolean getStdinOnce() {
    return myStdinOnce;
  }

  /**
   * Takes a Boolean, so passing null clears the setting.
   */
  @ApiStatus.Internal
  public DockerAgentDeploymentConfigImpl withStdinOnce(Boolean stdinOnce) {
    myStdinOnce = stdinOnce;
    return this;
  }
}
