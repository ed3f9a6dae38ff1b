/*
 * Runs the colima executable through CliExecutor as a ColimaCli.
 */
package com.intellij.docker.cli

import com.intellij.docker.agent.cli.ColimaCli
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal class ColimaCliExecutor : CliExecutor("colima"), ColimaCli
