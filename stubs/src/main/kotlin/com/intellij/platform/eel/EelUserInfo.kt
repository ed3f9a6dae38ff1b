// Stand-in for the IDE host's environment API (eel): the user an environment's calls run as.
package com.intellij.platform.eel

interface EelUserPosixInfo

interface EelUserWindowsInfo
