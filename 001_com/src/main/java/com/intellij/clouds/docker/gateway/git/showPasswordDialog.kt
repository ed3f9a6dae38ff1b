/*
 * Shows the password dialog and reports whether it was confirmed.
 */
package com.intellij.clouds.docker.gateway.git

internal inline fun showPasswordDialog(dialog: DefaultGitHttpsGuiAuthenticator.MyDialogWrapper) = dialog.showAndGet()
