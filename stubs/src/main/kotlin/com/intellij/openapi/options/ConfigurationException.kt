// Stand-in for the IDE host's ConfigurationException: settings that cannot be applied, with the message a person is shown.
package com.intellij.openapi.options

open class ConfigurationException(message: String?) : Exception(message)
