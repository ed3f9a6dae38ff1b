// Stand-in for the IDE host's client sessions: a client connected to the application (the local one here).
package com.intellij.openapi.client

interface ClientAppSession
