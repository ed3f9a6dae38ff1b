/*
 * Bridges the GitHttpsGuiAuthenticator interface to the authenticator from git4idea's
 * GitHttpAuthService. Each instance builds a single delegate when constructed, and every suspend
 * call is forwarded to it, so username, password and failure handling all share that delegate's
 * state.
 */
package com.intellij.clouds.docker.gateway.git4idea

import com.intellij.clouds.docker.gateway.git.GitHttpsGuiAuthenticator
import com.intellij.externalProcessAuthHelper.AuthenticationMode
import com.intellij.externalProcessAuthHelper.PassthroughAuthenticationGate
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import git4idea.commands.GitHttpAuthService
import git4idea.commands.GitHttpAuthenticator
import java.nio.file.Path

internal class GitHttpsGuiAuthenticatorImpl(project: Project) : GitHttpsGuiAuthenticator {
    /**
     * The delegate is built with an empty list, the relative path ".", the passthrough gate and
     * FULL mode.
     */
    private val myDelegate: GitHttpAuthenticator = service<GitHttpAuthService>().createAuthenticator(project, emptyList(),
                                                                              Path.of("."),
                                                                              PassthroughAuthenticationGate.getInstance(),
                                                                              AuthenticationMode.FULL)


    override suspend fun providePassword(url: String): String? {
        return myDelegate.askPassword(url)
    }

    override suspend fun provideUsername(url: String): String? {
        return myDelegate.askUsername(url)
    }

    /**
     * The url is not passed on; a failure only triggers forgetPassword on the shared delegate.
     */
    override suspend fun authFailed(url: String) {
        myDelegate.forgetPassword()
    }
}
