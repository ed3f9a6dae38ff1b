package com.intellij.clouds.docker.gateway.git

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.generateServiceName
import com.intellij.ide.passwordSafe.PasswordSafe

/** Where the password of a repository URL (with its user) is kept. */
internal fun createCredentialAttributes(url: String): CredentialAttributes = CredentialAttributes(generateServiceName("Dev Containers Git", url))

/** The credentials kept for a repository URL (with its user), if any. */
internal fun getKnownCredentials(url: String): Credentials? = PasswordSafe.instance.get(createCredentialAttributes(url))
