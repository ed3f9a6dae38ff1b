package com.intellij.docker.splitApi

import com.intellij.util.PlatformUtils
import org.jetbrains.annotations.ApiStatus

/** Whether this IDE is the frontend of a split IDE, whose Docker backend runs elsewhere. */
@ApiStatus.Internal
fun isDockerPluginInFrontendIde(): Boolean = PlatformUtils.isJetBrainsClient()
