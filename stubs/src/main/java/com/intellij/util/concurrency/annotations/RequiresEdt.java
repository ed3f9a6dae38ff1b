// Stand-in for the IDE host's RequiresEdt annotation: marks code that must run on the event dispatch thread.
package com.intellij.util.concurrency.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER, ElementType.TYPE_USE})
public @interface RequiresEdt {
  /** Whether the build adds a check of the thread. */
  boolean generateAssertion() default true;
}
