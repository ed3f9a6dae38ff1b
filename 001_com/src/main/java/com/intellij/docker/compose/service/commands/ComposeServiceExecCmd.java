package com.intellij.docker.compose.service.commands;

import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder;
import com.intellij.docker.agent.compose.cli.DockerComposeExecCliBuilder;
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
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds and runs `docker compose exec` for one service, configured through chained with* setters
 * before it runs. execute(), execDetached() and buildCommandLine all go through buildExecCommand,
 * which checks the inputs, may save all open documents, resolves the Compose file paths and fills
 * a DockerComposeExecCliBuilder. execute() runs the command attached and returns the process
 * handler. execDetached() runs it detached and waits for its output. buildCommandLine only
 * produces the command line without running it.
 */
public class ComposeServiceExecCmd extends AbstractServiceCmd<ComposeServiceExecCmd> {
  private static final Logger LOG = Logger.getInstance(ComposeServiceExecCmd.class);
  private @Nullable PtyOptions myPtyOptions;
  private boolean mySetupWorkingDirectory;
  /**
   * Flag to define if all documents should be saved with their current content.
   * In case if they are modified in an opened editor
   */
  private boolean mySaveAllDocuments = true;

  public ComposeServiceExecCmd(@NotNull RemoteDockerRuntime dockerRuntime) {
    super(dockerRuntime);
  }

  @Override
  public @NotNull KillableColoredProcessHandler execute() throws IOException, ExecutionException {
    // Attached mode; the handler is returned without waiting for the process to finish.
    return execute(false);
  }

  @Override
  public @NotNull GeneralCommandLine buildCommandLine(@NotNull RemoteDockerRuntime runtime) throws IOException {
    // Detached is false here. The call still saves all documents when mySaveAllDocuments is set,
    // so building the command line has that side effect.
    AbstractDockerComposeCmdCliBuilder cmdCliBuilder = buildExecCommand(this, false);
    return DockerComposeCliUtil.buildCommandLineBlocking(cmdCliBuilder, runtime.getAccount());
  }

  /**
   * Executes the command in detached mode and returns its trimmed standard output
   *
   * @return trimmed standard output of the command
   */
  public @NotNull String execDetached() throws IOException, ExecutionException {
    KillableColoredProcessHandler processHandler = execute(true);
    // The runner waits for the process and collects its output. On failure, checkSuccess logs
    // through LOG and stderr becomes the exception message.
    ProcessOutput output = new CapturingProcessRunner(processHandler).runProcess();
    if (output.checkSuccess(LOG)) {
      return output.getStdout().trim();
    }

    throw new ExecutionException(output.getStderr());
  }

  @Override
  protected @NotNull ComposeServiceExecCmd getThis() {
    return this;
  }

  public @Nullable PtyOptions getPtyOptions() {
    return myPtyOptions;
  }

  public @NotNull ComposeServiceExecCmd withPtyOptions(@Nullable PtyOptions ptyOptions) {
    myPtyOptions = ptyOptions;
    return this;
  }

  /**
   * @deprecated use {@link ComposeServiceExecCmd#withPtyOptions(PtyOptions)}
   */
  @Deprecated(forRemoval = true)
  public @NotNull ComposeServiceExecCmd withNoPty(@Nullable Boolean noPty) {
    // Converts the old boolean flag into default PTY options, so both setters end up writing the
    // same field.
    return withPtyOptions(DockerComposeCliUtil.defaultPtyOptionsByNoPty(noPty));
  }

  public boolean isSetupWorkingDirectory() {
    return mySetupWorkingDirectory;
  }

  public @NotNull ComposeServiceExecCmd withSetupWorkingDirectory(boolean setupWorkingDirectory) {
    // When this stays false, any working directory set on the command is ignored by
    // buildExecCommand.
    mySetupWorkingDirectory = setupWorkingDirectory;
    return this;
  }

  public boolean isSaveAllDocuments() {
    return mySaveAllDocuments;
  }

  public @NotNull ComposeServiceExecCmd withSaveAllDocuments(boolean saveAllDocuments) {
    mySaveAllDocuments = saveAllDocuments;
    return this;
  }

  private @NotNull KillableColoredProcessHandler execute(boolean detached) throws IOException, ExecutionException {
    DockerComposeExecCliBuilder cmd = ComposeServiceExecCmd.buildExecCommand(this, detached);
    // The current progress indicator is passed on and may be null when no progress is running.
    return DockerComposeCliUtil.run(cmd, getDockerRuntime(), ProgressManager.getInstance().getProgressIndicator());
  }

  private static @NotNull DockerComposeExecCliBuilder buildExecCommand(@NotNull ComposeServiceExecCmd cmd, boolean detached)
    throws IOException {
    // Checks run in order (configuration paths, service name, command), and the first failure
    // throws before anything is saved or resolved. Only a null command is rejected.
    if (ContainerUtil.isEmpty(cmd.getConfigurationPaths())) {
      throw new IllegalArgumentException(DockerBundle.message("ComposeServiceExecCmd.error.path.required"));
    }
    if (StringUtil.isEmpty(cmd.getServiceName())) {
      throw new IllegalArgumentException(DockerBundle.message("ComposeServiceExecCmd.error.service.name.required"));
    }
    if (cmd.getCommand() == null) {
      throw new IllegalArgumentException(DockerBundle.message("ComposeServiceExecCmd.error.command.required"));
    }
    if (cmd.isSaveAllDocuments()) {
      // Saving happens before the Compose files are resolved and the CLI runs, so the command sees
      // the editor content rather than stale files on disk.
      DockerComposeDocumentSaver.saveAllDocumentsAsIsBlocking();
    }
    List<Path> configurationPaths = DockerComposeUtilsKt.findDockerComposeConfigurationFiles(cmd.getConfigurationPaths());
    // Options are taken from the command as they are; null PTY options pass through the converter
    // rather than being dropped here.
    DockerComposeExecCliBuilder result = DockerComposeCliUtil.buildExecCommand(cmd.getDockerRuntime().getAccount())
      .withRuntimeEnvironment(cmd.getEnvironment())
      .withEnvironment(cmd.getEnvs())
      .withFiles(configurationPaths)
      .withDetached(detached)
      .withPtyOptions(DockerComposeCliUtil.toDockerComposePtyOptions(cmd.getPtyOptions()))
      .withSubcommandOptions(cmd.getSubcommandOptions())
      .withCmd(cmd.getCommand())
      .withProjectName(cmd.getProjectName())
      .withService(cmd.getServiceName());
    // The working directory is added only when this flag is on, even if one was set.
    if (cmd.isSetupWorkingDirectory()) {
      result.withWorkingDir(cmd.getWorkingDir());
    }
    return result;
  }
}
