// Stand-in for the IDE host's remote agent settings: how a machine's login shell environment is read (the host's default here).
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelMachine

enum class LoginShellEnvVarMode { LOGIN_INTERACTIVE, LOGIN_NON_INTERACTIVE, LOGIN_INTERACTIVE_SHELL }

fun EelMachine.loginShellEnvVarMode(): LoginShellEnvVarMode = LoginShellEnvVarMode.LOGIN_NON_INTERACTIVE
