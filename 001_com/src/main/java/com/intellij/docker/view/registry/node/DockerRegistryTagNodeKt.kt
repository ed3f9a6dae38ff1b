@file:ApiStatus.Internal

package com.intellij.docker.view.registry.node

import org.jetbrains.annotations.ApiStatus
