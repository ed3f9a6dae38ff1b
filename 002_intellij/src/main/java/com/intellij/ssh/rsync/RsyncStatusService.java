/*
 * Keeps an application-wide cached verdict on whether the configured rsync executable can run, and
 * validates rsync and, optionally, ssh commands by running each with a version flag.
 * getCachedRsyncStatus returns the current value at once and schedules a recheck on a
 * pooled-thread alarm. checkIfRSyncCommandExists runs the check, stores the outcome in a volatile
 * field and notifies listeners through the dispatcher. Validation resolves each command as a file
 * path or by PATH lookup, runs it, and reads the first output line for error phrases; null means
 * valid, otherwise a localized message is returned.
 */
package com.intellij.ssh.rsync;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.execution.process.ScriptRunnerUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ssh.RSyncUtil;
import com.intellij.ssh.SshBundle;
import com.intellij.util.Alarm;
import com.intellij.util.EventDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RsyncStatusService implements Disposable {
  private static final Logger LOG = Logger.getInstance(RsyncStatusService.class);

  public enum Status {
    INSTALLED_AND_CONFIGURED,
    NOT_INSTALLED_OR_CONFIGURED,
    UNKNOWN
  }

  /**
   * The service is the alarm's parent disposable, so scheduled checks are tied to the service's
   * lifetime.
   */
  private final Alarm myAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, this);

  public static @NotNull RsyncStatusService getInstance() {
    return ApplicationManager.getApplication().getService(RsyncStatusService.class);
  }

  /**
   * Written from the pooled alarm thread and read by callers on other threads, hence volatile; it
   * stays UNKNOWN until the first check completes.
   */
  private volatile Status myRsyncStatus = Status.UNKNOWN;

  /**
   * Returns before the scheduled check runs, so the very first call yields UNKNOWN; callers learn
   * the new value through a Listener.
   */
  public Status getCachedRsyncStatus() {
    requestStatusRefresh();
    return myRsyncStatus;
  }

  private void requestStatusRefresh() {
    // Cancelling first coalesces bursts of calls into one pending check; once a status is known,
    // each call restarts the 2000 ms delay, while an UNKNOWN status is checked immediately.
    myAlarm.cancelAllRequests();
    myAlarm.addRequest(() -> checkIfRSyncCommandExists(), myRsyncStatus == Status.UNKNOWN ? 0 : 2000);
  }

  public boolean checkIfRSyncCommandExists() {
    // A direct call supersedes any scheduled check, so the pending one is dropped.
    myAlarm.cancelAllRequests();
    boolean result = doCheckIfRsyncCommandExists();
    myRsyncStatus = result
                    ? Status.INSTALLED_AND_CONFIGURED
                    : Status.NOT_INSTALLED_OR_CONFIGURED;
    // Fires on every check, even when the status did not change.
    myDispatcher.getMulticaster().statusChanged();
    return result;
  }

  private static boolean doCheckIfRsyncCommandExists() {
    return validateRsyncCommand() == null;
  }

  /**
   * Checks rsync first and returns its error without touching ssh; the shell is validated only
   * when validateSSh is true.
   */
  public static @Nullable @Nls(capitalization = Nls.Capitalization.Sentence) String validateRsyncCommand(@NlsSafe String rsync,
                                                                                                         @NlsSafe String rsyncOptions,
                                                                                                         @NlsSafe String shell,
                                                                                                         boolean validateSSh) {
    // User options go before --version, so an option rsync rejects shows up as an "unknown option"
    // line in the output.
    @Nls String rsyncError = validateTool(rsync, RSyncUtil.parseUserOptions(rsyncOptions), "--version", "Rsync");
    if (rsyncError != null) return rsyncError;

    if (validateSSh) {
      // The shell gets no user options, only -V.
      @Nls String shellError = validateTool(shell, Collections.emptyList(), "-V", "SSH");
      if (shellError != null) return shellError;
    }

    return null;
  }

  private static @Nullable @Nls String validateTool(String command, List<String> options, String versionCommand, String toolName) {
    if (StringUtil.isEmptyOrSpaces(command)) {
      // no command was provided by user
      return SshBundle.message("path.validation.rsync.command.is.not.provided", toolName);
    }

    // The command is tried as a literal path first; only if no such file exists is it looked up as
    // an executable name in PATH.
    File toolCommandFile = new File(command);
    if (!toolCommandFile.exists()) {
      // it is not an existing path, trying to find it in PATH
      toolCommandFile = PathEnvironmentVariableUtil.findExecutableInPathOnAnyOS(command);
      if (toolCommandFile == null) {
        LOG.debug(command + " not found in Path");
        // command not found
        return SshBundle.message("path.validation.rsync.not.found.in.path", command, toolName);
      }
    }

    PtyCommandLine commandLine = new PtyCommandLine(new GeneralCommandLine(toolCommandFile.getAbsolutePath()));
    commandLine.withConsoleMode(false);

    List<String> parameters = new ArrayList<>(options);
    parameters.add(versionCommand);
    commandLine.addParameters(parameters);
    try {
      RSyncUtil.updateCommandLineIfWSL(commandLine, toolCommandFile);
      String output;
      // On the UI thread the process runs under a cancellable modal progress with no project, so
      // the dispatch thread is not blocked by the external command.
      if (ApplicationManager.getApplication().isDispatchThread()) {
        output = ProgressManager.getInstance().runProcessWithProgressSynchronously(
          () -> ScriptRunnerUtil.getProcessOutput(commandLine),
          SshBundle.message("progress.title.version", toolName),
          true,
          null);
      }
      else {
        output = ScriptRunnerUtil.getProcessOutput(commandLine);
      }

      // A null output is reported the same way as an execution exception.
      if (output == null) {
        // Command of tool doesn't work.
        return SshBundle.message("path.validation.failed.to.execute.rsync.command.0", command, toolName);
      }

      // Only the first line is inspected, e.g. "bash: rsync: command not found" yields the
      // not-found message; empty output gives an empty first line, matches neither pattern and
      // passes.
      String firstLine = output.split("\n")[0];

      if (firstLine.matches(".*command not found.*")) {
        LOG.info("Tool not found for " + toolCommandFile);
        // Command of tool doesn't work.
        return SshBundle.message("path.validation.rsync.command.0.was.not.found", command, toolName);
      }

      // This message names the options list, not the command.
      if (firstLine.matches(".*unknown option.*")) {
        LOG.info("Incorrect options for " + toolCommandFile);
        // Options are not valid.
        return SshBundle.message("options.validation.rsync.command.0.are.not.correct", options);
      }

      // Any first line not matching the two patterns counts as success.
      LOG.info("Tool version: " + firstLine);
    }
    catch (ExecutionException e) {
      // Command of tool doesn't work.
      LOG.warn("Error during execution of command " + command, e);
      return SshBundle.message("path.validation.failed.to.execute.rsync.command.0", command, toolName);
    }

    return null;
  }

  public static @Nullable @Nls(capitalization = Nls.Capitalization.Sentence) String validateRsyncCommand() {
    return validateRsyncCommand(false);
  }

  /**
   * Reads the rsync path, options and shell path from RsyncService at call time.
   */
  public static @Nullable @Nls(capitalization = Nls.Capitalization.Sentence) String validateRsyncCommand(boolean validateSSh) {
    return validateRsyncCommand(RsyncService.getInstance().getRsyncPath(), RsyncService.getInstance().getOptions(), RsyncService.getInstance().getShellPath(), validateSSh);
  }

  /**
   * Listeners added with a Disposable are removed when that Disposable is disposed.
   */
  private final EventDispatcher<Listener> myDispatcher = EventDispatcher.create(Listener.class);

  public interface Listener extends EventListener {
    void statusChanged();
  }

  public void addListener(@NotNull Listener listener, @NotNull Disposable disposable) {
    myDispatcher.addListener(listener, disposable);
  }

  @Override
  public void dispose() {
  }
}
