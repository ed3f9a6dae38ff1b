// Stand-in for the IDE host's EmptyProgressIndicator: progress that no one is shown.
package com.intellij.openapi.progress

class EmptyProgressIndicator : ProgressIndicator()
