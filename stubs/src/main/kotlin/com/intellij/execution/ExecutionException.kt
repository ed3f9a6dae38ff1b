// Stand-in for the IDE host's ExecutionException: a program could not run.
package com.intellij.execution

open class ExecutionException @JvmOverloads constructor(message: String?, cause: Throwable? = null) : Exception(message, cause)
