// Part of the host stand-in's GeneralCommandLine: the accessors that the host declares in Java, so that Kotlin callers see their platform types.
package com.intellij.execution.configurations;

import java.io.File;

public abstract class GeneralCommandLineBase {
  protected File myWorkDirectory;

  public File getWorkDirectory() {
    return myWorkDirectory;
  }
}
