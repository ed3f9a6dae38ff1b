package com.intellij.clouds.docker.gateway.utils

import kotlinx.coroutines.CancellationException

/** The user stopped the operation (cancelled its dialog). */
class InterruptedByUserException : CancellationException("Interrupted by the user")
