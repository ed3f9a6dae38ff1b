/*
 * Marks a runtime presentation that groups others, adding nothing to the parent contract.
 */
package com.intellij.docker.runtimes.presentation.api

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DockerGroupRuntimePresentationInterface : DockerParentRuntimePresentationInterface
