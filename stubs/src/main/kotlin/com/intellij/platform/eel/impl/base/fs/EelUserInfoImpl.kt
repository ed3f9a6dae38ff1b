// Stand-in for the IDE host's environment API (eel): the user info an environment reports.
package com.intellij.platform.eel.impl.base.fs

import com.intellij.platform.eel.EelUserPosixInfo
import com.intellij.platform.eel.EelUserWindowsInfo
import com.intellij.platform.eel.path.EelPath

data class EelUserPosixInfoImpl(override val uid: Int, override val gid: Int, override val home: EelPath) : EelUserPosixInfo

data class EelUserWindowsInfoImpl(override val home: EelPath) : EelUserWindowsInfo
