/*
 * Pairs two localized texts, an error and a dialog message, in one read-only value.
 */
package com.intellij.clouds.docker.gateway.ijent

import org.jetbrains.annotations.Nls

internal class SshAgentProblem(@Nls val error: String, @Nls val dialogMessage: String)
