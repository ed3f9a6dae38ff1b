package com.intellij.ssh.config.unified;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * What is wrong with SSH credentials, and the field it is in, where one is.
 */
public record ErrorMessageAndField(@Nls String errorMessage, @Nullable SshCredentialsVerifier.Field field) {
}
