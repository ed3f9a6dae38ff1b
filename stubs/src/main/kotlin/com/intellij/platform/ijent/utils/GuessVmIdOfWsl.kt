// Stand-in for the IDE host's WSL helper: the Hyper-V VM id of the WSL machine; this host runs no WSL, so there is none.
package com.intellij.platform.ijent.utils

import java.util.UUID

fun guessVmIdOfWsl(): UUID? = null
