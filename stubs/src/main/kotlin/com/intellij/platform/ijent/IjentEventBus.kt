// Stand-in for the IDE host's remote agent events: what a session reports about its calls.
package com.intellij.platform.ijent

interface IjentEventBus
