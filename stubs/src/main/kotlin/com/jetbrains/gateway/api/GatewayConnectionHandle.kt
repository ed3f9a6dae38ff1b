// Stand-in for the remote-development host's handle of a client connected to a backend IDE; the stand-in deploy connects none.
package com.jetbrains.gateway.api

interface GatewayConnectionHandle
