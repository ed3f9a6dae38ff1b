// Stand-in for the IDE host's diff request processor: it shows one diff viewer at a time.
package com.intellij.diff.impl

import com.intellij.diff.tools.util.base.DiffViewerBase

interface DiffEditorViewer

class DiffRequestProcessor(val activeViewer: DiffViewerBase?) : DiffEditorViewer
