// Stand-in for the host's authentication gates, which order the credential prompts of external processes; the passthrough gate lets each one through as it comes.
package com.intellij.externalProcessAuthHelper

interface AuthenticationGate

class PassthroughAuthenticationGate private constructor() : AuthenticationGate {
  companion object {
    private val instance = PassthroughAuthenticationGate()

    @JvmStatic fun getInstance(): PassthroughAuthenticationGate = instance
  }
}
