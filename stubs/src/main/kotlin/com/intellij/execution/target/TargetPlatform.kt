// Stand-in for the IDE host's TargetPlatform: the operating system of a run target.
package com.intellij.execution.target

import com.intellij.execution.Platform

class TargetPlatform(val platform: Platform)
