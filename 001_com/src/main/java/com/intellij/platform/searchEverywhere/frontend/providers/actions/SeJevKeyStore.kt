/*
 * Hands the JEV key kind and a supplier of the credential store to SeApiKeyStore; the no-argument
 * constructor supplies PasswordSafe.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.credentialStore.CredentialStore
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.components.Service

@Service(Service.Level.APP)
internal class SeJevKeyStore(credentialStore: () -> CredentialStore) : SeApiKeyStore(SeApiKeyKind.JEV, credentialStore) {
  constructor() : this({ PasswordSafe.instance })
}
