/*
 * Builds the username dialog for a URL, using an empty name when none was recently used.
 */
package com.intellij.clouds.docker.gateway.git

internal inline fun DefaultGitHttpsGuiAuthenticator.createUsernameDialog(url: String, recentlyUsedUser: String?) =
  DefaultGitHttpsGuiAuthenticator.MyDialogWrapper(project, url, recentlyUsedUser ?: "")
