// Stand-in for the IDE host's OpenProjectTask: how a project opens; the host stand-in has no options.
package com.intellij.ide.impl

class OpenProjectTask

class OpenProjectTaskBuilder

fun OpenProjectTask(buildAction: OpenProjectTaskBuilder.() -> Unit): OpenProjectTask = OpenProjectTask().also { OpenProjectTaskBuilder().buildAction() }
