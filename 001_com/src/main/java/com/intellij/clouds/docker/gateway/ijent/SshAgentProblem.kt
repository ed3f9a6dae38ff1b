package com.intellij.clouds.docker.gateway.ijent

import org.jetbrains.annotations.Nls

private class SshAgentProblem(@Nls val error: String, @Nls val dialogMessage: String)
