// Stand-in for the IDE host's inlay settings page: the host stand-in shows no preview editor of it, so no editor is one.
package com.intellij.codeInsight.hints.settings.language

import com.intellij.openapi.editor.Editor

val Editor.isInlaySettingsEditor: Boolean get() = false
