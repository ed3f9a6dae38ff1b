/*
 * Holds an ordered, read-only list of SSH authentication methods and merges lists by method kind.
 * Both plus operators and both create overloads go through concatenate. concatenate copies the
 * receiver, records where each kind sits, then folds in the other methods through computeOrAdd.
 */
package com.intellij.ssh.config

import java.util.Collections

/**
 * The delegate is an unmodifiable view over methods, so callers cannot change an instance through
 * the List interface.
 */
class AuthMethods private constructor(private val methods: List<AuthMethod>) : List<AuthMethod> by Collections.unmodifiableList(methods) {

  /**
   * A single method is first wrapped with create, so it merges the same way a whole list does.
   */
  operator fun plus(other: AuthMethod) = plus(create(other))
  operator fun plus(other: AuthMethods) = concatenate(other)

  // Keeps one entry per method kind: a later method replaces the earlier one in place, public keys are merged.
  private fun concatenate(other: Iterable<AuthMethod>): AuthMethods {
    val methods = mutableListOf<AuthMethod>()

    // The value -1 means that kind is absent, and computeOrAdd then appends instead of replacing.
    var publicKeyMethodIndex = - 1
    var passwordMethodIndex = - 1
    var keyboardInteractiveMethodIndex = - 1
    var gssApiMethodIndex = - 1

    // This first pass copies the receiver's entries unchanged and keeps the index of each kind.
    this.forEachIndexed { index, authMethod ->
      when (authMethod) {
        is AuthMethod.PublicKey -> {
          publicKeyMethodIndex = index
        }
        AuthMethod.Password -> {
          passwordMethodIndex = index
        }
        AuthMethod.KeyboardInteractive -> {
          keyboardInteractiveMethodIndex = index
        }
        AuthMethod.GssApi -> {
          gssApiMethodIndex = index
        }
      }
      methods += authMethod
    }

    other.forEach { otherAuthMethod ->
      when (otherAuthMethod) {
        is AuthMethod.PublicKey -> {
          // The LinkedHashSet keeps the old keys first and drops duplicates, and the old agent is
          // kept; for example, old keys [a, b] plus new [b, c] give [a, b, c].
          methods.computeOrAdd(publicKeyMethodIndex, { publicKeyMethodIndex = it }, otherAuthMethod) { old ->
            old as AuthMethod.PublicKey
            AuthMethod.PublicKey(LinkedHashSet(old.privateKeys).also { it.addAll(otherAuthMethod.privateKeys) }.toList(), old.agent)
          }
        }
        AuthMethod.Password -> {
          // The default fn returns value, so a later Password replaces the earlier one at the same
          // position.
          methods.computeOrAdd(passwordMethodIndex, { passwordMethodIndex = it }, otherAuthMethod)
        }
        AuthMethod.KeyboardInteractive -> {
          methods.computeOrAdd(keyboardInteractiveMethodIndex, { keyboardInteractiveMethodIndex = it }, otherAuthMethod)
        }
        AuthMethod.GssApi -> {
          methods.computeOrAdd(gssApiMethodIndex, { gssApiMethodIndex = it }, otherAuthMethod)
        }
      }
    }
    return AuthMethods(methods)
  }

  override fun toString(): String = methods.joinToString()
  /**
   * Equality compares the lists element by element, so the same methods in a different order are
   * not equal.
   */
  override fun equals(other: Any?) = other is AuthMethods && methods == other.methods
  override fun hashCode() = methods.hashCode()

  // Replaces the element at a valid index with fn(old); otherwise appends value and reports its new index.
  private inline fun <T> MutableList<T>.computeOrAdd(condition: Int,
                                                     change: (Int) -> Unit,
                                                     value: T,
                                                     fn: (T) -> T = { value }) {
    // For example, an index of -1 appends the value, and change(size) records its index before add
    // grows the list.
    if (condition in 0 until size) {
      set(condition, fn(get(condition)))
    }
    else {
      change(size)
      add(value)
    }
  }

  companion object {
    @JvmField val empty = AuthMethods(emptyList())

    @JvmStatic fun createDefault() = AuthMethods(listOf(AuthMethod.PublicKey(), AuthMethod.Password, AuthMethod.KeyboardInteractive))

    /**
     * Concatenating onto an empty list merges the inputs, so create(Password, Password) yields a
     * single Password.
     */
    @JvmStatic fun create(methods: Iterable<AuthMethod>) = AuthMethods(emptyList()).concatenate(methods)
    @JvmStatic fun create(vararg methods: AuthMethod) = AuthMethods(emptyList()).concatenate(listOf(*methods))
  }
}
