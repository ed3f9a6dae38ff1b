/*
 * Supplies rsync settings to troubleshooting output as a header line followed by "label : value"
 * lines for the options, the rsync executable path and the shell path. The values come from the
 * application-level RsyncService, whatever project is passed.
 */
package com.intellij.ssh.rsync;

import com.intellij.openapi.project.Project;
import com.intellij.ssh.SshBundle;
import com.intellij.troubleshooting.TroubleInfoCollector;

import org.jetbrains.annotations.NotNull;

final class RsyncTroubleInfoCollector implements TroubleInfoCollector {
  @Override
  public @NotNull String collectInfo(@NotNull Project project) {
    // The capacity is only a starting size; the builder grows as needed.
    StringBuilder result = new StringBuilder(2000);
    collectRsyncSettings(project, result);
    return result.toString();
  }

  public static void collectRsyncSettings(@NotNull Project project, @NotNull StringBuilder result) {
    result.append("=====").append(SshBundle.message("configurable.RsyncConfigurable.settings")).append("=====\n");

    RsyncService service = RsyncService.getInstance();
    appendSetting(result, SshBundle.message("rsync.settings.label.rsync.arguments"), service.getOptions());
    appendSetting(result, SshBundle.message("rsync.settings.label.rsync.executable.path"), service.getRsyncPath());
    appendSetting(result, SshBundle.message("rsync.settings.label.shell.executable.path"), service.getShellPath());
  }

  private static void appendSetting(StringBuilder result, String key, String value) {
    // A null value is appended as the text "null".
    result.append(key).append(" : ").append(value).append("\n");
  }

  @Override
  public String toString() {
    return SshBundle.message("configurable.RsyncConfigurable.display.name");
  }
}
