/*
 * Builds and launches a docker compose run of a single service. Fluent setters record the options
 * on the command object. buildRunCommand checks that configuration paths and a service name are
 * set, saves all documents first when enabled, and writes an override compose file describing the
 * service's entrypoint, command, environment, volumes and ports. That file is appended after the
 * resolved configuration files. The resulting CLI builder is either turned into a command line or
 * started through DockerComposeCliUtil.run, attached by default or detached via execDetached.
 */
package com.intellij.docker.compose.service.commands;

import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration;
import com.intellij.docker.agent.compose.beans.DockerComposeConfigurationBuilder;
import com.intellij.docker.agent.compose.beans.DockerComposePort;
import com.intellij.docker.agent.compose.beans.DockerComposeServiceBuilder;
import com.intellij.docker.agent.compose.cli.DockerComposeRunCliBuilder;
import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.docker.agent.util.DockerComposeUtilsKt;
import com.intellij.docker.compose.cli.DockerComposeCliUtil;
import com.intellij.docker.compose.configuration.beans.parse.DockerComposeDocumentSaver;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.KillableColoredProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.target.PtyOptions;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ComposeServiceRunCmd extends AbstractServiceCmd<ComposeServiceRunCmd> {
  private static final Logger LOG = Logger.getInstance(ComposeServiceRunCmd.class);

  /**
   * Defaults to true, so the run builder receives the no-deps flag unless a caller sets
   * withNoDeps(false).
   */
  private boolean myNoDeps = true;
  private @Nullable PtyOptions myPtyOptions;
  private boolean myRemove = false;
  private @Nullable List<DockerComposePort> myPublishPorts;
  private @Nullable String myName;

  /**
   * Defaults to true, so every build of the run command first calls
   * DockerComposeDocumentSaver.saveAllDocumentsAsIsBlocking, before the compose files are located
   * and read.
   */
  private boolean mySaveAllDocuments = true;

  public ComposeServiceRunCmd(@NotNull RemoteDockerRuntime dockerRuntime) {
    super(dockerRuntime);
  }

  @Override
  public @NotNull KillableColoredProcessHandler execute() throws IOException, ExecutionException {
    // The public entry point always runs attached. Only execDetached goes through the private
    // overload with detach set to true.
    return execute(false);
  }

  @Override
  public @NotNull GeneralCommandLine buildCommandLine(@NotNull RemoteDockerRuntime runtime) throws IOException {
    // Builds the same CLI as execute() with detached false, but returns it as a GeneralCommandLine
    // for the account instead of starting a process.
    return DockerComposeCliUtil.buildCommandLineBlocking(buildRunCommand(this, false), runtime.getAccount());
  }

  /**
   * Starts the run detached and blocks until the process ends, because CapturingProcessRunner
   * collects all of its output.
   */
  public @NotNull String execDetached() throws IOException, ExecutionException {
    KillableColoredProcessHandler p = execute(true);
    ProcessOutput po = new CapturingProcessRunner(p).runProcess();
    // On success the trimmed stdout is returned. On failure stderr becomes the ExecutionException
    // message, so callers never get partial output.
    if (po.checkSuccess(LOG)) {
      return po.getStdout().trim();
    }
    else {
      throw new ExecutionException(po.getStderr());
    }
  }

  @Override
  protected @NotNull ComposeServiceRunCmd getThis() {
    return this;
  }

  public boolean isNoDeps() {
    return myNoDeps;
  }

  @SuppressWarnings("unused")
  public @NotNull ComposeServiceRunCmd withNoDeps(boolean value) {
    this.myNoDeps = value;
    return this;
  }

  public @Nullable PtyOptions getPtyOptions() {
    return myPtyOptions;
  }

  @SuppressWarnings("unused")
  public @NotNull ComposeServiceRunCmd withPtyOptions(@Nullable PtyOptions ptyOptions) {
    this.myPtyOptions = ptyOptions;
    return this;
  }

  /**
   * @deprecated Use {@link #withPtyOptions(PtyOptions)}.
   */
  @Deprecated(forRemoval = true)
  public @NotNull ComposeServiceRunCmd withNoPty(@Nullable Boolean noPty) {
    // A nullable Boolean is mapped to PtyOptions by DockerComposeCliUtil, then stored through the
    // same setter as withPtyOptions.
    return withPtyOptions(DockerComposeCliUtil.defaultPtyOptionsByNoPty(noPty));
  }

  public boolean isRemove() {
    return myRemove;
  }

  @SuppressWarnings("unused")
  public @NotNull ComposeServiceRunCmd withRemove(boolean remove) {
    this.myRemove = remove;
    return this;
  }

  public @Nullable List<DockerComposePort> getPublishPorts() {
    return myPublishPorts;
  }

  @SuppressWarnings("unused")
  public @NotNull ComposeServiceRunCmd withPublishPorts(@Nullable List<DockerComposePort> publishPorts) {
    this.myPublishPorts = publishPorts;
    return this;
  }

  public @Nullable String getName() {
    return myName;
  }

  @SuppressWarnings("unused")
  public @NotNull ComposeServiceRunCmd withName(@Nullable String name) {
    this.myName = name;
    return this;
  }

  @SuppressWarnings("SameParameterValue")
  private @NotNull KillableColoredProcessHandler execute(boolean detach) throws IOException, ExecutionException {
    // The run is tied to the current thread's progress indicator, whatever ProgressManager reports
    // for it.
    return DockerComposeCliUtil.run(
      buildRunCommand(this, detach),
      getDockerRuntime(),
      ProgressManager.getInstance().getProgressIndicator()
    );
  }

  public boolean isSaveAllDocuments() {
    return mySaveAllDocuments;
  }

  public @NotNull ComposeServiceRunCmd withSaveAllDocuments(boolean saveAllDocuments) {
    mySaveAllDocuments = saveAllDocuments;
    return this;
  }

  private static @NotNull DockerComposeRunCliBuilder buildRunCommand(@NotNull ComposeServiceRunCmd cmd,
                                                                     boolean detached) throws IOException {
    // Both checks run before any document is saved or any file is written, so invalid input throws
    // IllegalArgumentException without side effects.
    if (ContainerUtil.isEmpty(cmd.getConfigurationPaths())) {
      throw new IllegalArgumentException(DockerBundle.message("ComposeServiceRunCmd.error.path.required"));
    }
    if (StringUtil.isEmpty(cmd.getServiceName())) {
      throw new IllegalArgumentException(DockerBundle.message("ComposeServiceRunCmd.error.service.required"));
    }

    if (cmd.isSaveAllDocuments()) DockerComposeDocumentSaver.saveAllDocumentsAsIsBlocking();

    // The override file is generated from these resolved compose files, and the same list is later
    // extended with it.
    List<Path> paths = DockerComposeUtilsKt.findDockerComposeConfigurationFiles(cmd.getConfigurationPaths());
    Set<String> namedVolumes = ServiceCmdExecUtils.collectNamedVolumes(cmd.getVolumesBinding());
    DockerComposeConfigurationBuilder<?, ?, ?> configurationBuilder =
      ServiceCmdExecUtils.createConfigurationBuilder(paths, namedVolumes, cmd.getDockerRuntime().getAccount());
    // The volumes_from support check runs only when volumesFrom is non-empty.
    if (!ArrayUtil.isEmpty(cmd.getVolumesFrom())) {
      ServiceCmdExecUtils.assertVolumesFromOptionSupported(configurationBuilder);
    }
    
    DockerComposeServiceBuilder<?, ?> serviceBuilder = configurationBuilder.addService(cmd.getServiceName());

    String[] entryPoint = cmd.getEntrypoint();
    // A null entrypoint still sets an entrypoint on the service, as an empty line, rather than
    // leaving it unset.
    if (entryPoint != null) {
      serviceBuilder.withEntrypoint(entryPoint);
    }
    else {
      serviceBuilder.withEntrypointLine("");
    }

    DockerVolumeBinding[] updatedBindings = cmd.getVolumesBinding();

    // Only the command and environment pass through escapeDollarSigns, which keeps compose
    // variable interpolation from rewriting their values. Working dir, user, hosts and the other
    // values are passed as given.
    serviceBuilder
      .withCommand(DockerComposeUtilsKt.escapeDollarSigns(cmd.getCommand()))
      .withWorkingDir(cmd.getWorkingDir())
      .withEnvironment(DockerComposeUtilsKt.escapeDollarSigns(cmd.getEnvironment()))
      .withVolumesFrom(cmd.getVolumesFrom())
      .withBindVolumes(updatedBindings)
      .withPorts(cmd.getPorts())
      .withUser(cmd.getUser())
      .withExtraHosts(cmd.getExtraHosts())
      .withRestartPolicy(cmd.getRestartPolicy());

    // Runs after the service builder is filled and before build(), so any shared-volume changes it
    // makes are part of the override.
    ServiceCmdExecUtils.setupSharedVolume(configurationBuilder, serviceBuilder, cmd, paths, updatedBindings);

    DockerComposeConfiguration override = configurationBuilder.build();

    // The override is appended after the user's files, and docker compose merges later files over
    // earlier ones, so the generated service settings take precedence.
    File tempFile = ServiceCmdExecUtils.writeDockerComposeOverrideYml(override);
    paths = ContainerUtil.append(paths, tempFile.toPath());
    // List.of copies the paths into an unmodifiable list for the CLI builder.
    List<Path> configurationPaths = List.of(paths.toArray(new Path[0]));
    // cmd.getEnvs goes to the compose CLI invocation, while cmd.getEnvironment was already written
    // into the service in the override file.
    return DockerComposeCliUtil.buildRunCommand(cmd.getDockerRuntime().getAccount())
      .withEnvironment(cmd.getEnvs())
      .withFiles(configurationPaths)
      .withDetached(detached)
      .withRemove(cmd.isRemove())
      .withNoDeps(cmd.isNoDeps())
      .withPtyOptions(DockerComposeCliUtil.toDockerComposePtyOptions(cmd.getPtyOptions()))
      .withContainerName(cmd.getName())
      .withPublishPorts(cmd.getPublishPorts())
      .withSubcommandOptions(cmd.getSubcommandOptions())
      .withService(cmd.getServiceName())
      .withProjectName(cmd.getProjectName());
  }
}
