/*
 * Carries the project, the symbol pointers to refactor and the chosen option values a plan is
 * built from; an empty subject list is rejected at construction.
 */
package com.intellij.refactoring.modplan;

import com.intellij.model.SymbolPointer;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

/// Immutable input of a refactoring plan.
public record ModPlanRequest(@NotNull Project project,
                             @NotNull @Unmodifiable List<SymbolPointer> subjects,
                             @NotNull ModPlanOptionValues optionValues) {
  public ModPlanRequest {
    if (subjects.isEmpty()) {
      throw new IllegalArgumentException("No subject");
    }
    // List.copyOf stores an unmodifiable copy, so later changes to the caller's list don't reach
    // the request.
    subjects = List.copyOf(subjects);
  }
}
