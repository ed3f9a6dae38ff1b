package com.intellij.docker.ui.utils

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.panel
import org.jetbrains.annotations.ApiStatus

/** A panel of the UI DSL that lets its parent's background show through. */
@ApiStatus.Internal
fun nonOpaquePanel(init: Panel.() -> Unit): DialogPanel = panel(init).apply { isOpaque = false }
