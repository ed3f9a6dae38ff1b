/*
 * Base for actions that ask for an API key in a password dialog and then store it. Each subclass
 * supplies the key kind, whose message keys give the dialog's text and title. It also supplies a
 * suspending function that resolves the matching key store. SeApiKeyValidator decides when the
 * dialog may close. The store is looked up and written only after the user confirms, inside the
 * event's coroutine scope.
 */
package com.intellij.platform.searchEverywhere.frontend.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.ui.Messages
import com.intellij.platform.searchEverywhere.frontend.SearchEverywhereFrontendBundle
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeApiKeyKind
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeApiKeyStore
import kotlinx.coroutines.launch

internal abstract class SeSetApiKeyAction(
  private val kind: SeApiKeyKind,
  private val keyStore: suspend () -> SeApiKeyStore,
) : DumbAwareAction(), ActionRemoteBehaviorSpecification.Frontend {
  /**
   * Update checks run on a background thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun actionPerformed(e: AnActionEvent) {
    val bundle = SearchEverywhereFrontendBundle.bundle
    // A null result means the dialog was cancelled, so the action returns and nothing is stored.
    val key = Messages.showPasswordDialog(
      e.project,
      bundle.getMessage(kind.dialogMessageKey),
      bundle.getMessage(kind.dialogTitleKey),
      null,
      SeApiKeyValidator,
    ) ?: return

    // Resolve the store and save the key off the UI thread.
    e.coroutineScope.launch { keyStore().setKey(key) }
  }
}
