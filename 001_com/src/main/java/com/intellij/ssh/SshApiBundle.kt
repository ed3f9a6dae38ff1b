/*
 * Looks up texts of the messages.SshApiBundle resources by key; a null param is shown as an empty
 * text.
 */
package com.intellij.ssh

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.SshApiBundle"

object SshApiBundle {
  private val bundle = DynamicBundle(SshApiBundle::class.java, BUNDLE)

  @JvmStatic
  fun message(key: String, vararg params: Any?): @Nls String = bundle.getMessage(key, *params.map { it ?: "" }.toTypedArray())
}
