// Stand-in for the remote-development host's access to a host the backend IDE is deployed on: its paths and where a
// backend IDE keeps its logs there (the stand-in's layout: an IDE's common logs in its `log` folder, a project's under the
// project's `.log/<product code>`).
package com.jetbrains.gateway.ssh

import com.jetbrains.gateway.ssh.deploy.ShellArgument

interface HighLevelHostAccessor {
  /** [path] as a path of the host. */
  fun makeRemotePath(path: ShellArgument): ShellArgument = path

  /** The folder of the logs that the backend IDE installed at [idePath] writes for every project. */
  fun getCommonLogsDir(idePath: ShellArgument): ShellArgument = ShellArgument.PlainText("$idePath/log")

  /** The folder of the logs of the backend IDE [productCode] for the project at [projectPath]. */
  fun getLogsDir(productCode: String, projectPath: ShellArgument): ShellArgument = ShellArgument.PlainText("$projectPath/.log/$productCode")
}
