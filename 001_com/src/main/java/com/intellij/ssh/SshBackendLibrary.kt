/*
 * Lists the SSH session backends, each shown by a localized name, with lookups from the advanced
 * setting and from a stored name.
 */
package com.intellij.ssh

import com.intellij.openapi.options.advanced.AdvancedSettings
import kotlin.jvm.JvmStatic

enum class SshBackendLibrary {
  SSHJ {
    override fun toString(): String = SshBundle.message("ssh.session.backend.sshj")
  },

  SSH_OVER_EEL {
    override fun toString(): String = SshBundle.message("ssh.session.backend.eel")
  };

  companion object {
    @JvmStatic
    fun get(): SshBackendLibrary = AdvancedSettings.getEnum("ssh.session.backend", SshBackendLibrary::class.java)

    @JvmStatic
    fun getByName(name: String?): SshBackendLibrary? {
      // Null, blank and unknown names give null. Matching uses the exact constant name, not the
      // localized toString.
      return if (name.isNullOrBlank()) null
      else entries.firstOrNull { it.name == name }
    }
  }
}
