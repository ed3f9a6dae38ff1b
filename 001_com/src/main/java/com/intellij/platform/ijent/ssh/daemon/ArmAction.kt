package com.intellij.platform.ijent.ssh.daemon

/** Ignores every value it receives. */
private val armAction: suspend (Unit) -> Unit = {}
