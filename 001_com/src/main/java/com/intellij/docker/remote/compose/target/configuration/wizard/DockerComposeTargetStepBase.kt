package com.intellij.docker.remote.compose.target.configuration.wizard

import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.target.TargetEnvironmentWizardStep

/** A step of a new Docker Compose target's wizard: all steps share the [model]. */
abstract class DockerComposeTargetStepBase(protected val model: DockerComposeTargetWizardModel)
  : TargetEnvironmentWizardStep(DockerBundle.message("DockerComposeTargetWizard.title"))

/** The command runs with the variables of [envsData]. */
internal fun <T : AbstractDockerComposeCmdCliBuilder<T>> T.withEnvironmentVariablesData(envsData: EnvironmentVariablesData): T =
  withEnvironment(envsData.envs)
