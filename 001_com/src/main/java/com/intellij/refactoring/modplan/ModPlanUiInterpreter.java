/*
 * Declares the application service that runs a refactoring planning chain interactively under a
 * dialog title, on the event dispatch thread, and returns a finished chain result or null.
 */
package com.intellij.refactoring.modplan;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/// Application service that runs a refactoring planning chain with UI.
public interface ModPlanUiInterpreter {

  /**
   * Looks up the implementation registered in the application's service container.
   */
  static @NotNull ModPlanUiInterpreter getInstance() {
    return ApplicationManager.getApplication().getService(ModPlanUiInterpreter.class);
  }

  /**
   * The function turns a builder into the chain to run, the same shape that
   * ModPlanRefactoring.plan passes for headless runs.
   */
  @RequiresEdt
  <T> ModPlanChain.ChainResult.@Nullable Finished<T> interpret(@NlsContexts.DialogTitle @NotNull String title,
                                                               @NotNull ModPlanRequest request,
                                                               @NotNull Function<ModPlanChainBuilder, ModPlanChain<T>> chain);

}
