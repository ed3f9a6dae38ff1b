/*
 * Builds the Swing list cell renderers for the SSH connection editor's combo boxes. They turn
 * proxy type, proxy auth type and strict host key checking enum values into localized text from
 * SshBundle. Each function returns a new renderer for the caller to set on a combo box, and a null
 * value shows an empty label.
 */
package com.intellij.ssh.ui.unified

import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.ssh.SshBundle.message
import com.intellij.ui.dsl.listCellRenderer.listCellRenderer
import com.intellij.ui.dsl.listCellRenderer.textListCellRenderer
import javax.swing.ListCellRenderer

/**
 * IDE_WIDE_PROXY and null both map to an empty string, so neither shows label text.
 */
internal fun createProxyTypeComboBoxRenderer(): ListCellRenderer<SshConnectionConfigPatch.ProxyParams.Type?> {
  return textListCellRenderer {
    when (it) {
      SshConnectionConfigPatch.ProxyParams.Type.NO_PROXY -> message("ssh.editor.connection.parameters.proxy.type.no.proxy")
      SshConnectionConfigPatch.ProxyParams.Type.HTTP -> message("ssh.editor.connection.parameters.proxy.type.http")
      SshConnectionConfigPatch.ProxyParams.Type.SOCKS -> message("ssh.editor.connection.parameters.proxy.type.socks")
      SshConnectionConfigPatch.ProxyParams.Type.IDE_WIDE_PROXY -> ""
      null -> ""
    }
  }
}

/**
 * The when is used as an expression, so it must cover every ProxyAuthType plus null, and a new
 * enum value stops compilation until it gets a label here.
 */
internal fun createProxyAuthTypeComboBoxRenderer(): ListCellRenderer<SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType?> {
  return textListCellRenderer {
    when (it) {
      SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.NO_AUTHORIZATION -> message("ssh.editor.connection.parameters.proxy.auth.type.no.authentication")
      SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.USER_AND_PASSWORD -> message("ssh.editor.connection.parameters.proxy.auth.type.user.and.password")
      null -> ""
    }
  }
}

/**
 * Uses listCellRenderer instead of textListCellRenderer so each item also gets a tooltip. Each
 * value maps to a label key and its matching ".tooltip" key.
 */
internal fun createStrictHostKeyCheckingListRenderer(): ListCellRenderer<SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking?> {
  return listCellRenderer {
    val (text, description) = when (value) {
      SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.NO -> Pair(
        message("ssh.editor.connection.parameters.strict.host.key.checking.no"),
        message("ssh.editor.connection.parameters.strict.host.key.checking.no.tooltip")
      )
      SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.YES -> Pair(
        message("ssh.editor.connection.parameters.strict.host.key.checking.yes"),
        message("ssh.editor.connection.parameters.strict.host.key.checking.yes.tooltip")
      )
      SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.ACCEPT_NEW -> Pair(
        message("ssh.editor.connection.parameters.strict.host.key.checking.accept-new"),
        message("ssh.editor.connection.parameters.strict.host.key.checking.accept-new.tooltip")
      )
      SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.ASK -> Pair(
        message("ssh.editor.connection.parameters.strict.host.key.checking.ask"),
        message("ssh.editor.connection.parameters.strict.host.key.checking.ask.tooltip")
      )
      // Null gets an empty label and an empty tooltip string.
      null -> Pair(
        "",
        ""
      )
    }

    // The label goes through text(), and the tooltip is set on the renderer's toolTipText property
    // for this cell.
    text(text)
    toolTipText = description
  }
}
