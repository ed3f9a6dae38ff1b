/*
 * Binds the shared set-key dialog to the JEV key kind. The store is fetched as an application
 * service through getServiceAsync on ComponentManagerEx, a suspending call made inside the
 * action's coroutine.
 */
package com.intellij.platform.searchEverywhere.frontend.actions

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeApiKeyKind
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeJevKeyStore

internal class SeSetJevKeyAction : SeSetApiKeyAction(
  SeApiKeyKind.JEV,
  keyStore = {
    val app = ApplicationManager.getApplication() as ComponentManagerEx
    app.getServiceAsync(SeJevKeyStore::class.java)
  },
)
