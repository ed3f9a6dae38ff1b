/*
 * Settings of a shell channel: whether it gets a pseudo-terminal, by default yes.
 */
package com.intellij.ssh

class ShellChannelConfig(val isPty: Boolean = true)
