/*
 * Keeps the OpenAI API key as an application service on top of SeApiKeyStore with the OPENAI kind.
 * The credential store comes from a supplier, so tests can pass their own while the service uses
 * PasswordSafe.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.credentialStore.CredentialStore
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.components.Service
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.VisibleForTesting

/** Application-level storage of the OpenAI API key. */
@ApiStatus.Internal
@Service(Service.Level.APP)
class SeOpenAiKeyStore @VisibleForTesting constructor(
  credentialStore: () -> CredentialStore,
) : SeApiKeyStore(SeApiKeyKind.OPENAI, credentialStore) {

  /**
   * The lambda reads PasswordSafe.instance only when invoked, not during construction, and casts
   * it to CredentialStore.
   */
  @Suppress("unused")  // the service constructor
  constructor() : this({ PasswordSafe.instance as CredentialStore })
}
