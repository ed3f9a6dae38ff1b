/*
 * Builds and runs a Compose up command for the selected services through the shared Compose CLI
 * helpers. Both execute and buildCommandLine get their command from buildUpCommand, which fills a
 * builder for the runtime's account with the environment, project name, subcommand options,
 * service names and, when configuration paths are set, the configuration files found from them.
 * The fluent setters store the service names and PTY options on the instance, and the command
 * reads them each time it is built.
 */
package com.intellij.docker.compose.service.commands;

import com.intellij.docker.agent.compose.cli.DockerComposeUpCliBuilder;
import com.intellij.docker.agent.util.DockerComposeUtilsKt;
import com.intellij.docker.compose.cli.DockerComposeCliUtil;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.KillableColoredProcessHandler;
import com.intellij.execution.target.PtyOptions;
import com.intellij.openapi.progress.ProgressManager;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a "docker compose up" of services, all of them when none is named.
 */
public final class ComposeServiceUpCmd extends AbstractServiceCmd<ComposeServiceUpCmd> {
  /**
   * Starts as an empty list, so no service names are passed to the builder until withServiceNames
   * sets some.
   */
  private @NotNull List<String> myServiceNames = List.of();
  private @Nullable PtyOptions myPtyOptions;

  public ComposeServiceUpCmd(@NotNull RemoteDockerRuntime dockerRuntime) {
    super(dockerRuntime);
  }

  @Override
  public @NotNull KillableColoredProcessHandler execute() throws IOException, ExecutionException {
    // The indicator is the current thread's progress indicator and is null when the call runs
    // outside any progress.
    return DockerComposeCliUtil.run(buildUpCommand(), getDockerRuntime(), ProgressManager.getInstance().getProgressIndicator());
  }

  @Override
  public @NotNull GeneralCommandLine buildCommandLine(@NotNull RemoteDockerRuntime runtime) throws IOException {
    return DockerComposeCliUtil.buildCommandLineBlocking(buildUpCommand(), runtime.getAccount());
  }

  @Override
  protected @NotNull ComposeServiceUpCmd getThis() {
    return this;
  }

  @Override
  public @NotNull ComposeServiceUpCmd withServiceNames(@NotNull List<String> serviceNames) {
    // The value is kept here as well as in the base class, because buildUpCommand reads this
    // field; the caller chains on what the base class returns.
    myServiceNames = serviceNames;
    return super.withServiceNames(serviceNames);
  }

  public @Nullable PtyOptions getPtyOptions() {
    return myPtyOptions;
  }

  public @NotNull ComposeServiceUpCmd withPtyOptions(@Nullable PtyOptions ptyOptions) {
    myPtyOptions = ptyOptions;
    return this;
  }

  private @NotNull DockerComposeUpCliBuilder buildUpCommand() throws IOException {
    List<String> paths = getConfigurationPaths();
    DockerComposeUpCliBuilder builder = DockerComposeCliUtil.buildUpCommand(getDockerRuntime().getAccount())
      .withEnvironment(getEnvs())
      .withProjectName(getProjectName())
      .withSubcommandOptions(getSubcommandOptions())
      .withServices(myServiceNames.toArray(new String[0]));
    // With null paths no file option is set on the builder; otherwise the paths are first turned
    // into the configuration files found from them.
    return paths == null ? builder : builder.withFiles(DockerComposeUtilsKt.findDockerComposeConfigurationFiles(paths));
  }
}
