/*
 * Looks up the registered ColimaTool extension and returns null when none is registered.
 */
@file:JvmName("ColimaToolKt")

package com.intellij.docker.settings

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
fun getColimaTool(): ContainerManagementTool? {
  return ContainerManagementTool.EP_NAME.findExtension(ColimaTool::class.java)
}
