/*
 * Holds the settings of one compose command on services and leaves building and starting it to
 * subclasses, which read the settings through the getters. Each with-setter overwrites one field
 * and returns getThis(), so with T bound to the subclass, a chain of setters keeps the subclass
 * type. Nothing is checked, merged or copied: a null clears a setting, and later changes to a
 * passed list, map or array show in the stored setting.
 */
package com.intellij.docker.compose.service.commands;

import com.intellij.docker.agent.compose.beans.DockerComposePort;
import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.KillableColoredProcessHandler;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A compose command on services of a runtime's engine: the compose files and project, the services, and what the
 * service's container gets (command, environment, volumes, ports ...). Setters return this so calls can be chained.
 */
public abstract class AbstractServiceCmd<T extends AbstractServiceCmd<T>> {
  /**
   * Fixed at construction, yet buildCommandLine still takes its runtime as an argument, so the
   * line may be built for a runtime other than this one.
   */
  private final @NotNull RemoteDockerRuntime myDockerRuntime;
  private @Nullable List<String> myConfigurationPaths;
  private @Nullable String myProjectName;
  /**
   * The only field that starts non-null is this empty list, so getServiceName reads it without a
   * null check and yields null until names are set.
   */
  private @NotNull List<String> myServiceNames = List.of();
  private String @Nullable [] myCommand;
  private String @Nullable [] myEntrypoint;
  private @Nullable Map<String, String> myEnvironment;
  private @Nullable Map<String, String> myEnvs;
  private @Nullable List<String> mySubcommandOptions;
  private @Nullable String myWorkingDir;
  private DockerVolumeBinding @Nullable [] myVolumesBinding;
  private String @Nullable [] myVolumesFrom;
  private @Nullable List<DockerComposePort> myPorts;
  private @Nullable String myUser;
  private String @Nullable [] myExtraHosts;
  private @Nullable String myRestartPolicy;

  protected AbstractServiceCmd(@NotNull RemoteDockerRuntime dockerRuntime) {
    myDockerRuntime = dockerRuntime;
  }

  /**
   * Throws IOException and ExecutionException, so a subclass may fail while building the command
   * line or while starting its process.
   */
  public abstract @NotNull KillableColoredProcessHandler execute() throws IOException, ExecutionException;

  public abstract @NotNull GeneralCommandLine buildCommandLine(@NotNull RemoteDockerRuntime runtime) throws IOException;

  /**
   * Each subclass returns itself here, and every setter returns this value as T, so chained calls
   * keep the subclass's own methods in reach.
   */
  protected abstract @NotNull T getThis();

  public @NotNull RemoteDockerRuntime getDockerRuntime() {
    return myDockerRuntime;
  }

  public @Nullable List<String> getConfigurationPaths() {
    return myConfigurationPaths;
  }

  public @NotNull T withConfigurationPaths(@Nullable List<String> configurationPaths) {
    myConfigurationPaths = configurationPaths;
    return getThis();
  }

  public @Nullable String getProjectName() {
    return myProjectName;
  }

  public @NotNull T withProjectName(@Nullable String projectName) {
    myProjectName = projectName;
    return getThis();
  }

  /**
   * The first of the services: the one a command for a single service is for.
   */
  public @Nullable String getServiceName() {
    // Services [web, db] give web, and an empty list gives null.
    return ContainerUtil.getFirstItem(myServiceNames);
  }

  public @NotNull T withServiceNames(@NotNull List<String> serviceNames) {
    myServiceNames = serviceNames;
    return getThis();
  }

  public String @Nullable [] getCommand() {
    return myCommand;
  }

  /**
   * By Java varargs, withCommand("sh", "-c", "ls") stores a three-element array, withCommand()
   * stores an empty array, and a null array argument clears the command.
   */
  public @NotNull T withCommand(String @Nullable ... command) {
    myCommand = command;
    return getThis();
  }

  public String @Nullable [] getEntrypoint() {
    return myEntrypoint;
  }

  /**
   * The same varargs rules apply as in withCommand: an empty call stores an empty array, not null.
   */
  public @NotNull T withEntrypoint(String @Nullable ... entrypoint) {
    myEntrypoint = entrypoint;
    return getThis();
  }

  /**
   * The variables of the service's container.
   */
  public @Nullable Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  public @NotNull T withEnvironment(@Nullable Map<String, String> environment) {
    myEnvironment = environment;
    return getThis();
  }

  /**
   * The variables of the compose program itself (such as `COMPOSE_PROJECT_NAME`, or those the files refer to).
   */
  public @Nullable Map<String, String> getEnvs() {
    return myEnvs;
  }

  public @NotNull T withEnvs(@Nullable Map<String, String> envs) {
    myEnvs = envs;
    return getThis();
  }

  public @Nullable List<String> getSubcommandOptions() {
    return mySubcommandOptions;
  }

  /**
   * Options go in as a list of separate arguments, such as [--build, -d], and the list is kept as
   * passed.
   */
  public @NotNull T withSubcommandOptions(@Nullable List<String> subcommandOptions) {
    mySubcommandOptions = subcommandOptions;
    return getThis();
  }

  public @Nullable String getWorkingDir() {
    return myWorkingDir;
  }

  public @NotNull T withWorkingDir(@Nullable String workingDir) {
    myWorkingDir = workingDir;
    return getThis();
  }

  public DockerVolumeBinding @Nullable [] getVolumesBinding() {
    return myVolumesBinding;
  }

  /**
   * Varargs work as in withCommand, and each binding is kept as the object given.
   */
  public @NotNull T withVolumesBinding(DockerVolumeBinding @Nullable ... volumesBinding) {
    myVolumesBinding = volumesBinding;
    return getThis();
  }

  public String @Nullable [] getVolumesFrom() {
    return myVolumesFrom;
  }

  public @NotNull T withVolumesFrom(String @Nullable ... volumesFrom) {
    myVolumesFrom = volumesFrom;
    return getThis();
  }

  public @Nullable List<DockerComposePort> getPorts() {
    return myPorts;
  }

  /**
   * Replaces any earlier ports; the new list is not merged with them.
   */
  public @NotNull T withPorts(@Nullable List<DockerComposePort> ports) {
    myPorts = ports;
    return getThis();
  }

  public @Nullable String getUser() {
    return myUser;
  }

  public @NotNull T withUser(@Nullable String user) {
    myUser = user;
    return getThis();
  }

  public String @Nullable [] getExtraHosts() {
    return myExtraHosts;
  }

  public @NotNull T withExtraHosts(String @Nullable ... extraHosts) {
    myExtraHosts = extraHosts;
    return getThis();
  }

  public @Nullable String getRestartPolicy() {
    return myRestartPolicy;
  }

  public @NotNull T withRestartPolicy(@Nullable String restartPolicy) {
    // The policy is stored as text and not checked here.
    myRestartPolicy = restartPolicy;
    return getThis();
  }
}
