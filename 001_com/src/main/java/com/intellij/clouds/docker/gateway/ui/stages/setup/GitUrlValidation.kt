/*
 * Validates a Git URL for the devcontainer form. An empty URL is flagged at once; otherwise the
 * remote branches and the HEAD branch are fetched in parallel, and success fills and shows the
 * branch combo and marks the field valid.
 */
package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.docker.agent.util.safeCatching
import com.intellij.icons.AllIcons
import com.intellij.openapi.application.EDT
import com.intellij.util.text.nullize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.validateGitUrl(
  component: DevcontainerSetupGitContextComponent,
  gitUrl: String,
) {
  // Clears any earlier message on the EDT first.
  withContext(Dispatchers.EDT) { component.myGitUrlValidator.updateInfo(null) }

  // Returns without fetching, so the combo and the valid flag stay unchanged.
  if (gitUrl.isEmpty()) {
    component.setGitUrlFieldErrorStatus(DockerGatewayBundle.message("DockerSetupGitRepositoryAndSSHPanel.validation.git.url.can.not.be.empty"))
    return
  }

  // Only a failed branch lookup is shown to the user; a failed HEAD lookup is traced and becomes
  // null.
  val branchesPromise = async {
    safeCatching {
      getRemoteGitBranches(gitUrl)
    }.onFailure {
      component.setGitUrlFieldErrorStatus(it.message.nullize(true) ?: "Unknown error")
    }.getOrNull()
  }
  val headBranchPromise = async {
    safeCatching {
      getHeadBranch(gitUrl)
    }.onFailure {
      logger.trace(it)
    }.getOrNull()
  }

  // A failed branch lookup stops here, before the field is marked valid.
  val branches = branchesPromise.await() ?: return
  val headBranch = headBranchPromise.await()

  component.myBranchesComboModel.removeAll()
  // With [dev, main] and no HEAD result, main is selected.
  component.myBranchesComboModel.add(branches)
  // Prefer the remote HEAD branch or a conventional default branch
  component.myBranchesComboModel.selectedItem = branches.find { it == headBranch } ?: branches.find { it == "master" || it == "main" } ?: branches.first()
  component.myBranchesComboIsVisible.set(true)
  withContext(Dispatchers.EDT) { component.myGitUrlValidator.updateInfo(null) }
  component.gitUrlField.icon = AllIcons.General.InspectionsOK
  component.myIsValid = true
}
