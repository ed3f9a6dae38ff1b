/*
 * Pairs a TarArchiveEntry with a TarArchiveInputStream so both can be passed as one value.
 */
package com.intellij.docker.agent.util

import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class TarEntryWrapper(val stream: TarArchiveInputStream, val entry: TarArchiveEntry)
