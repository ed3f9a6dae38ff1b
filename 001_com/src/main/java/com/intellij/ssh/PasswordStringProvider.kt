package com.intellij.ssh

/** Gives a password, e.g. sudo's; null means the user declined. */
interface PasswordStringProvider {
  fun provide(tellThatPreviousPasswordWasWrong: Boolean): String?

  fun previousPasswordWasWrong()
}
