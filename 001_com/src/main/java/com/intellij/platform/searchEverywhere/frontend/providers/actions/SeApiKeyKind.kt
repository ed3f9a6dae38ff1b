/*
 * Describes each kind of personal API key that SeApiKeyStore keeps: a display name and the bundle
 * keys for the key-entry dialog, the 401/403 rejection warning and the 429 rate-limit warning. The
 * store reads these fields when it loads, saves or warns, and derives the credential-store entry
 * from keyName.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.generateServiceName
import org.jetbrains.annotations.PropertyKey

/** What an [SeApiKeyStore] holds: its key name, the credential attributes and the dialog/warning messages. */
enum class SeApiKeyKind(
  val keyName: String,
  @param:PropertyKey(resourceBundle = "messages.searchEverywhereFrontendBundle") val dialogTitleKey: String,
  @param:PropertyKey(resourceBundle = "messages.searchEverywhereFrontendBundle") val dialogMessageKey: String,
  @param:PropertyKey(resourceBundle = "messages.searchEverywhereFrontendBundle") val rejectedTitleKey: String,
  @param:PropertyKey(resourceBundle = "messages.searchEverywhereFrontendBundle") val rejectedContentKey: String,
  @param:PropertyKey(resourceBundle = "messages.searchEverywhereFrontendBundle") val limitTitleKey: String,
  @param:PropertyKey(resourceBundle = "messages.searchEverywhereFrontendBundle") val limitContentKey: String,
) {
  /** The user's OpenAI key. */
  OPENAI(
    keyName = "OpenAI API key",
    dialogTitleKey = "search.everywhere.openai.key.dialog.title",
    dialogMessageKey = "search.everywhere.openai.key.dialog.message",
    rejectedTitleKey = "search.everywhere.openai.key.rejected.title",
    rejectedContentKey = "search.everywhere.openai.key.rejected.content",
    limitTitleKey = "search.everywhere.openai.limit.title",
    limitContentKey = "search.everywhere.openai.limit.content",
  ),

  /** The user's Jev key. */
  JEV(
    keyName = "Jev API key",
    dialogTitleKey = "search.everywhere.jev.key.dialog.title",
    dialogMessageKey = "search.everywhere.jev.key.dialog.message",
    rejectedTitleKey = "search.everywhere.jev.key.rejected.title",
    rejectedContentKey = "search.everywhere.jev.key.rejected.content",
    limitTitleKey = "search.everywhere.jev.limit.title",
    limitContentKey = "search.everywhere.jev.limit.content",
  ),
  /**
   * The semicolon ends the constant list; Kotlin needs it because a member follows.
   */
  ;

  /**
   * Built anew on each read from keyName, so renaming keyName moves the credential-store entry and
   * a key saved under the old name is no longer found; keyName also appears in log and description
   * texts.
   */
  val credentialAttributes: CredentialAttributes
    get() = CredentialAttributes(generateServiceName("Search Everywhere", keyName))
}
