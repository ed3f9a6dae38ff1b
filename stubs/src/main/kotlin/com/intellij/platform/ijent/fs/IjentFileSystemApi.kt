// Stand-in for the IDE host's remote agent API: the file system of an agent's environment.
package com.intellij.platform.ijent.fs

import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.fs.EelFileSystemWindowsApi

interface IjentFileSystemPosixApi : EelFileSystemPosixApi

interface IjentFileSystemWindowsApi : EelFileSystemWindowsApi
