// Stand-in for the IDE host's RuntimeConfigurationException: a setting that does not validate, with its message.
package com.intellij.execution.configurations

open class RuntimeConfigurationException(message: String) : Exception(message)
