/*
 * Returns a new GitHttpsGuiAuthenticatorImpl on every create call, so each returned authenticator
 * holds its own delegate.
 */
package com.intellij.clouds.docker.gateway.git4idea

import com.intellij.clouds.docker.gateway.git.GitHttpsGuiAuthenticator
import com.intellij.openapi.project.Project

class GitHttpsGuiAuthenticatorProviderImpl  : GitHttpsGuiAuthenticator.Provider {
    override fun create(project: Project): GitHttpsGuiAuthenticator {
        return GitHttpsGuiAuthenticatorImpl(project)
    }
}
