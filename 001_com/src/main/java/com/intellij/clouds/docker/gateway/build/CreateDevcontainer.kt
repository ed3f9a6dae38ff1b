package com.intellij.clouds.docker.gateway.build

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromRemoteDataWithSourcesFromGit
import com.intellij.docker.ui.utils.showComboboxDialog
import com.intellij.openapi.project.Project

/**
 * Lets the user pick one candidate file, listed by its remote path.
 */
private fun selectDevcontainerJsonFile(
  results: List<BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFile>,
  project: Project,
): BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFile {
  // A null result from the dialog, such as on cancel, throws IllegalStateException, so callers
  // abort rather than receive null.
  return showComboboxDialog(
    title = DockerGatewayBundle.message("select.devcontainer.json.file.dialog.title"),
    items = results.toList(),
    renderer = { file: BuildDevcontainerFromRemoteDataWithSourcesFromGit.ModelFile -> file.remotePath },
    okButtonText = DockerGatewayBundle.message("select.devcontainer.json.file.dialog.okButton"),
    width = 400,
    project = project
  ) ?: error(DockerGatewayBundle.message("select.devcontainer.json.file.dialog.cancelled.exception"))
}
