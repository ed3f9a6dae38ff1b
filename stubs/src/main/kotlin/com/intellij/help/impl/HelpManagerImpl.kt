// Stand-in for the IDE host's help manager: the web help page of a help id, under the URL the system property `ide.help.url` names.
package com.intellij.help.impl

object HelpManagerImpl {
  @JvmStatic fun getHelpUrl(id: String?): String? = System.getProperty("ide.help.url")?.takeIf { id != null }?.let { "${it.trimEnd('/')}/$id" }
}
