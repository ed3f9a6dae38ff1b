// Stand-in for the IDE host's AbstractRunConfiguration: a run configuration of a language's program.
package com.intellij.execution.configuration

import com.intellij.execution.configurations.LocatableConfigurationBase

abstract class AbstractRunConfiguration : LocatableConfigurationBase<Any>()
