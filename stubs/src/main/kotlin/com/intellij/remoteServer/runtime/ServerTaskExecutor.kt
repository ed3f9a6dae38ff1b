// Stand-in for the IDE host's ServerTaskExecutor: runs a server's tasks one after another.
package com.intellij.remoteServer.runtime

interface ServerTaskExecutor
