// Stand-in for the IDE host's RuntimeConfigurationException: a setting that does not validate, with its message.
package com.intellij.execution.configurations

open class RuntimeConfigurationException(message: String) : Exception(message)

class RuntimeConfigurationError(message: String) : RuntimeConfigurationException(message)

/** A setting that works but is likely wrong, with the fix it offers, if any. */
class RuntimeConfigurationWarning @JvmOverloads constructor(message: String, var quickFix: Runnable? = null) : RuntimeConfigurationException(message)
