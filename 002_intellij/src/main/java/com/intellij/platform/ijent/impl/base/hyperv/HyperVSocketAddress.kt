package com.intellij.platform.ijent.impl.base.hyperv

import java.net.SocketAddress

/** The address of a channel whose transport its factory has already connected: there is nothing to resolve. */
class HyperVSocketAddress : SocketAddress()
