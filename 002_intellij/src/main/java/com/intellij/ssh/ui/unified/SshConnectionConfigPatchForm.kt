/*
 * Builds the list cell renderers for three combo boxes in the SSH connection form: proxy type,
 * proxy authentication type and strict host key checking. Each renderer maps an enum constant to a
 * localized label from SshBundle and shows null as empty text. The host key renderer also sets a
 * tooltip for each choice.
 */
package com.intellij.ssh.ui.unified

import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.ssh.SshBundle
import com.intellij.ui.dsl.listCellRenderer.listCellRenderer
import com.intellij.ui.dsl.listCellRenderer.textListCellRenderer
import javax.swing.ListCellRenderer

private fun createProxyTypeComboBoxRenderer(): ListCellRenderer<SshConnectionConfigPatch.ProxyParams.Type?> = textListCellRenderer {
  when (it) {
    SshConnectionConfigPatch.ProxyParams.Type.NO_PROXY -> SshBundle.message("ssh.editor.connection.parameters.proxy.type.no.proxy")
    // The IDE-wide proxy choice gets an empty label here, the same as null.
    SshConnectionConfigPatch.ProxyParams.Type.IDE_WIDE_PROXY -> ""
    SshConnectionConfigPatch.ProxyParams.Type.HTTP -> SshBundle.message("ssh.editor.connection.parameters.proxy.type.http")
    SshConnectionConfigPatch.ProxyParams.Type.SOCKS -> SshBundle.message("ssh.editor.connection.parameters.proxy.type.socks")
    // The when is used as the lambda's result, so it must cover every constant plus null. A
    // constant added to the enum stops this from compiling until it is handled.
    null -> ""
  }
}

private fun createProxyAuthTypeComboBoxRenderer(): ListCellRenderer<SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType?> = textListCellRenderer {
  when (it) {
    SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.NO_AUTHORIZATION -> SshBundle.message("ssh.editor.connection.parameters.proxy.auth.type.no.authentication")
    SshConnectionConfigPatch.ProxyParams.ProxyAuthData.ProxyAuthType.USER_AND_PASSWORD -> SshBundle.message("ssh.editor.connection.parameters.proxy.auth.type.user.and.password")
    null -> ""
  }
}

/**
 * Uses the full cell DSL rather than the text-only builder, because each option sets both its text
 * and its own tooltip.
 */
private fun createStrictHostKeyCheckingListRenderer(): ListCellRenderer<SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking?> = listCellRenderer {
  when (value) {
    SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.YES -> {
      text(SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.yes"))
      toolTipText = SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.yes.tooltip")
    }
    SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.ACCEPT_NEW -> {
      text(SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.accept-new"))
      toolTipText = SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.accept-new.tooltip")
    }
    SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.NO -> {
      text(SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.no"))
      toolTipText = SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.no.tooltip")
    }
    SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking.ASK -> {
      text(SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.ask"))
      toolTipText = SshBundle.message("ssh.editor.connection.parameters.strict.host.key.checking.ask.tooltip")
    }
    // A null value gets empty text and an empty tooltip rather than leaving either unset.
    null -> {
      text("")
      toolTipText = ""
    }
  }
}
