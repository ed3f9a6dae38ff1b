// Stand-in for the IDE host's DumbAware: marks what may run while indexes are built. The host stand-in builds none.
package com.intellij.openapi.project

interface DumbAware
