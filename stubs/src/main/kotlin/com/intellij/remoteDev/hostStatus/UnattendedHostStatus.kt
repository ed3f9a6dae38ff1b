// Stand-in for the remote-development host's status of a backend IDE a client connected to; the stand-in deploy starts none.
package com.intellij.remoteDev.hostStatus

class UnattendedHostStatus
