// Stand-in for the IDE host's quick fixes: what a problem offers to mend itself.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix {
  String getFamilyName();

  default String getName() {
    return getFamilyName();
  }

  void applyFix(Project project, ProblemDescriptor descriptor);
}
