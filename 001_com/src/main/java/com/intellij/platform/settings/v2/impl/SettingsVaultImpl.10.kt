package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.ReadOnlySettingsException
import com.intellij.platform.settings.v2.SettingsChangeListener
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsMapKey
import com.intellij.platform.settings.v2.SettingsValidationException
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.SettingsVault
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.sync.Mutex

internal class SettingsVaultImpl : SettingsVault {

  /**
   * One mutex per context kind, created up front so getValue never misses.
   */
  private val reloadMutexes: Map<SettingsContextKind, Mutex> = SettingsContextKind.entries.associateWith { Mutex() }

  private sealed class Mutation {
    abstract val context: SettingsContext
    abstract val key: SettingsKey<*>

    /** Rejects an invalid write; the default accepts everything. */
    open fun validate() {}

    /** Folds this write into [map] as stored for [targetContext]. */
    abstract fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue
  }

  private class SetMutation<T>(
    override val context: SettingsContext,
    override val key: SettingsKey<T>,
    private val value: T,
  ) : Mutation() {
    override fun validate() {
      // A map key is only written through its child keys.
      require(key !is SettingsMapKey) {
        "A SettingsMapKey ('${key.name}') cannot be written directly; write its child keys, which persist in its slots."
      }
      // Read-only is checked before the value, so a read-only key is rejected whatever is written.
      if (key.readonly) throw ReadOnlySettingsException(key)
      // A non-null result from the key's validation is the rejection reason.
      key.validate(value)?.let { throw SettingsValidationException(key, value, it) }
      // Checks the key's pinned slots against the context this entry targets.
      key.requirePinnedSlots(context)
    }

    override fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue =
      map.with(targetContext, key, value)
  }

  /** A structural edit of one map's slots, addressed by the map's identity. */
  private sealed class SlotMutation : Mutation() {
    abstract val mapKey: SettingsMapKey
    override val key: SettingsKey<*> get() = mapKey
  }

  private class CopySlotMutation(override val context: SettingsContext, override val mapKey: SettingsMapKey, private val from: String, private val to: String) : SlotMutation() {
    override fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue {
      // The copy is addressed by the map's identity alone; targetContext does not change it.
      return copySubMap(map, mapKey.identity, from, to)
    }
  }

  private class DropSlotMutation(override val context: SettingsContext, override val mapKey: SettingsMapKey, private val value: String) : SlotMutation() {
    override fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue {
      return dropSubMap(map, mapKey.identity, value)
    }
  }

  /** Where one mutation of a batch is written: its target context, provider and locality. */
  private class MutationPlan(
    val entry: Mutation,
    val targetContext: SettingsContext,
    val provider: LayerProvider,
    val locality: LayerLocality,
  )

  /** A reload that is still pending for some context kinds within its scope. */
  private class UnfinishedReload(val scopeContext: SettingsContext) {
    /**
     * Volatile so a replaced set is seen by other threads without locking.
     */
    @Volatile
    var pendingKinds: Set<SettingsContextKind> = SettingsContextKind.entries.toSet()

    /**
     * The pendingKinds parameter lets a caller test against a snapshot instead of the live set.
     */
    fun keepsDirty(context: SettingsContext, pendingKinds: Set<SettingsContextKind> = this.pendingKinds): Boolean {
      // Only contexts strictly below the reload's scope with a pending kind at or above their own stay dirty.
      if (!scopeContext.isAncestorOf(context, includeSelf = false)) return false
      return pendingKinds.any { it <= context.kind }
    }
  }

  /** Reload mutexes held by one caller, released individually or all at once. */
  private class HeldReloadMutexes(private val reloadMutexes: Map<SettingsContextKind, Mutex>) {
    private val heldKinds = ConcurrentHashMap.newKeySet<SettingsContextKind>()

    suspend fun lock(kind: SettingsContextKind) {
      reloadMutexes.getValue(kind).lock()
      // Recorded only after the lock is acquired, so a failed or cancelled lock leaves nothing for
      // unlockAll to release.
      heldKinds.add(kind)
    }

    fun unlock(kind: SettingsContextKind) {
      // Removing first means each mutex is unlocked at most once; unlocking a kind not held does
      // nothing.
      if (heldKinds.remove(kind)) {
        reloadMutexes.getValue(kind).unlock()
      }
    }

    fun unlockAll() {
      // Iterates a snapshot, since unlock removes from the set.
      for (kind in heldKinds.toList()) {
        unlock(kind)
      }
    }
  }

  private class SettingsKeyWatch(
    val key: SettingsKey<*>,
    val context: SettingsContext?,
    val listener: SettingsChangeListener,
  ) {
    // Storage identities whose changes can affect this key.
    val dependencyKeys: Set<String> = dependencyRoots(key)

    // Null for a watch without a context.
    var currentValue: SettingsValue? = context?.let { key.resolveRaw(it) }
  }

  private data class SettingsKeyChangeEvent(val settingsKeyWatch: SettingsKeyWatch, val changeContext: SettingsContext)

  private class SettingsChangeEvents {
    /**
     * Linked sets keep first-seen order and hold each watch, or each watch-and-context pair, once.
     */
    val contextual = LinkedHashSet<SettingsKeyWatch>()
    val keyOnly = LinkedHashSet<SettingsKeyChangeEvent>()
  }

  companion object {
    /** The key's own identity plus the discriminator identity of each map in its storage chain. */
    private fun dependencyRoots(key: SettingsKey<*>): Set<String> {
      return buildSet {
        add(key.identity)
        for (storageKey in key.storageChain()) {
          // A set, so maps sharing a discriminator add it only once.
          add(storageKey.discriminatorKey.identity)
        }
      }
    }
  }

  private class Linkage(val value: Any?, val error: LinkageError?) {
    fun get(): Any? {
      // A kept linkage failure is rethrown on every call, not only the first.
      error?.let { throw it }
      return value
    }

    companion object {
      val cells = AtomicReferenceArray<Linkage?>(2)

      fun keep(cell: Int, value: Any?, error: LinkageError?): Linkage? {
        // The first Linkage stored in a cell wins; later calls, even with another value or error,
        // get the stored one back.
        cells.compareAndSet(cell, null, Linkage(value, error))
        return cells.get(cell)
      }

      fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
        // Errors pass through unchanged; any other throwable, including the checks below, is
        // wrapped in BootstrapMethodError.
        return try {
          val made = bootstrap.invokeWithArguments(*arguments) as? CallSite ?: throw ClassCastException()
          // The call site's target must have exactly the method type given as the third argument.
          if (made.target.type() != arguments[2]) throw WrongMethodTypeException()
          made
        }
        catch (error: Error) { throw error }
        catch (thrown: Throwable) { throw BootstrapMethodError(thrown) }
      }

      fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
        return try {
          // The bootstrap must take a Lookup first and at least one more parameter.
          if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java) throw BootstrapMethodError()
          // The identity handle for the class in the third argument casts the bootstrap result to
          // that class; a mismatch ends up as BootstrapMethodError.
          MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
        }
        catch (error: Error) { throw error }
        catch (thrown: Throwable) { throw BootstrapMethodError(thrown) }
      }

      fun failure(thrown: ReflectiveOperationException): LinkageError {
        // A cause that is already a LinkageError is returned as is, so it is not wrapped twice.
        if (thrown.cause is LinkageError) return thrown.cause as LinkageError
        // Other reflective failures map to the matching LinkageError subtype, with
        // IncompatibleClassChangeError as the fallback.
        var error: LinkageError = IncompatibleClassChangeError(thrown.message)
        if (thrown is IllegalAccessException) { error = IllegalAccessError(thrown.message) }
        if (thrown is NoSuchMethodException) { error = NoSuchMethodError(thrown.message) }
        if (thrown is NoSuchFieldException) { error = NoSuchFieldError(thrown.message) }
        error.initCause(thrown.cause ?: thrown)
        return error
      }

      /**
       * The cast to T is erased, so any Throwable, checked or not, is rethrown unchanged; the
       * return type lets a caller write "throw pass(e)".
       */
      @Suppress("UNCHECKED_CAST")
      fun <T : Throwable> pass(thrown: Throwable): RuntimeException = throw thrown as T
    }
  }
}
