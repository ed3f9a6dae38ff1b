/*
 * Supplies the X11 display name: a value set in tests takes precedence, otherwise DISPLAY from the
 * environment, checked by verifyDisplay.
 */
package com.intellij.ssh

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import org.jetbrains.annotations.TestOnly

@Service
class X11DisplayNameGetter {
  companion object {
    @JvmStatic
    val instance: X11DisplayNameGetter get() = service<X11DisplayNameGetter>()
  }

  private var _display: String = ""

  @set:TestOnly
  var display: String
    get() = _display.ifEmpty { null } ?: x11DisplayName
    set(value) {
      verifyDisplay(value)
      _display = value
    }

  private val x11DisplayName: String get() = (System.getenv("DISPLAY") ?: "").also {
    try {
      verifyDisplay(it)
    } catch (err : IllegalArgumentException) {
      SSHJ_LOG.info(err)
      // The non-local return makes the getter yield an empty string instead of the invalid value.
      return ""
    }
  }
}
