// Stand-in for the remote-development host's access to a host the backend IDE is deployed on.
package com.jetbrains.gateway.ssh

interface HighLevelHostAccessor
