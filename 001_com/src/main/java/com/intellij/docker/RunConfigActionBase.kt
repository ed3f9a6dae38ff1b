/*
 * Base class for these run-configuration actions: actionPerformed ignores the event and calls
 * execute, which each subclass supplies using the shared helper.
 */
package com.intellij.docker

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class RunConfigActionBase(protected val helper: DockerRunConfigurationCreator) : AnAction() {
    /**
     * Read once from the helper when the action is constructed.
     */
    protected val project: Project = helper.project

    override fun actionPerformed(e: AnActionEvent) {
        execute()
    }

    abstract fun execute()
}
