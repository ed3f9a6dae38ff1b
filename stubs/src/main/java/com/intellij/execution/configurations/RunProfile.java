// Stand-in for the IDE host's RunProfile: what a runner runs.
package com.intellij.execution.configurations;

public interface RunProfile {
  String getName();
}
