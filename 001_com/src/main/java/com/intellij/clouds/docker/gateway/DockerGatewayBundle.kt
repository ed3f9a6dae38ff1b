/*
 * Looks up localized strings by key and fills their MessageFormat placeholders from params.
 */
package com.intellij.clouds.docker.gateway

import java.text.MessageFormat
import java.util.ResourceBundle
import org.jetbrains.annotations.Nls

private const val BUNDLE = "messages.DockerGatewayBundle"

object DockerGatewayBundle {
  /**
   * Loaded on the first message call.
   */
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  @JvmStatic
  fun message(key: String, vararg params: Any?): @Nls String = MessageFormat.format(bundle.getString(key), *params)
}
