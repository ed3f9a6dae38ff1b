package com.intellij.ssh.common;

/**
 * The server a message is about.
 */
public interface ServerDescription {
}
