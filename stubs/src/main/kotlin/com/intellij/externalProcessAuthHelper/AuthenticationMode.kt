// Stand-in for the host's authentication mode of an external process: how far it may ask the user.
package com.intellij.externalProcessAuthHelper

enum class AuthenticationMode { FULL }
