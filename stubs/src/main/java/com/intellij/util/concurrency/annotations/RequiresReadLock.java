// Stand-in for the IDE host's RequiresReadLock annotation: marks code that must hold the read lock.
package com.intellij.util.concurrency.annotations;

public @interface RequiresReadLock {
}
