/*
 * Implements DockerStatus with an icon and a text supplier that are both passed in by the caller.
 */
package com.intellij.docker

import org.jetbrains.annotations.ApiStatus
import java.util.function.Supplier
import javax.swing.Icon

@ApiStatus.Internal
internal class CustomDockerStatus(override val icon: Icon, override val text: Supplier<String>) : DockerStatus
