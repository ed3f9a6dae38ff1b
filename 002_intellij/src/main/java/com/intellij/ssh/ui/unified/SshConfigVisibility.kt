package com.intellij.ssh.ui.unified

/** Where an SSH configuration is kept: with the project or with the application. */
enum class SshConfigVisibility { Project, App }
