// Stand-in for the IDE host's ProcessingContext: what a pattern match hands on to a provider.
package com.intellij.util

class ProcessingContext
