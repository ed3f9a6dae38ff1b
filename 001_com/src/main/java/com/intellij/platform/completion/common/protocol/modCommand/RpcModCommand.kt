package com.intellij.platform.completion.common.protocol.modCommand

/**
 * A mod command in the form that crosses the wire; each kind is a serializable implementation.
 */
interface RpcModCommand
