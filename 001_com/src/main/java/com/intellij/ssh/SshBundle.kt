package com.intellij.ssh

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.SshBundle"

object SshBundle {
  private val bundle = DynamicBundle(SshBundle::class.java, BUNDLE)

  /** A null param is shown as an empty text. */
  @JvmStatic
  fun message(key: String, vararg params: Any?): @Nls String = bundle.getMessage(key, *params.map { it ?: "" }.toTypedArray())
}
