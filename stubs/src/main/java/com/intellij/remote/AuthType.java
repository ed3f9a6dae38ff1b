// Stand-in for the IDE host's remote AuthType: how an SSH login authenticates.
package com.intellij.remote;

public enum AuthType {
  PASSWORD, KEY_PAIR, OPEN_SSH
}
