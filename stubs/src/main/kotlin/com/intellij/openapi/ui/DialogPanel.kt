// Stand-in for the IDE host's DialogPanel: the panel that the UI DSL stand-in builds.
package com.intellij.openapi.ui

typealias DialogPanel = com.intellij.ui.dsl.builder.DialogPanel
