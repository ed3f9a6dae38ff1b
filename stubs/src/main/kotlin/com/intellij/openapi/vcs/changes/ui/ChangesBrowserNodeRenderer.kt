// Stand-in for the IDE host's renderer of the Changes view's nodes.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.ui.SimpleColoredComponent

class ChangesBrowserNodeRenderer : SimpleColoredComponent()
