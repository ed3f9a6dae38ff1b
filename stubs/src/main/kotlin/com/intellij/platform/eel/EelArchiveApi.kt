// Stand-in for the IDE host's environment API (eel): archives in an environment.
package com.intellij.platform.eel

interface EelArchiveApi
