package com.intellij.platform.settings.v2

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.ide.plugins.cl.PluginAwareClassLoader
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.PluginId
import java.lang.invoke.MethodHandles
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

/**
 * Typed key for a unit of setting data. A key carries everything needed to persist its value and
 * control storage and presentation: a unique [name], the [serializer], the [readonly] flag, an
 * optional [storageKey] sub-storage namespace, and the [layerFilter] for layers.
 *
 * Instances are long-lived singletons. [name] must be unique within its owner plugin.
 */
@ApiStatus.Experimental
@ApiStatus.NonExtendable
open class SettingsKey<T>(
  val name: String,
  val serializer: Serializer<T>,
  val readonly: Boolean = false,
  val storageKey: SettingsMapKey? = null,
  val layerFilter: (LayerProvider) -> Boolean = { true },
  val contextFilter: (SettingsContext) -> Boolean = { true },
  val validator: (T) -> String? = { null },
  val locality: KeyLocality = KeyLocality.SHAREABLE,
  private val defaultFactory: (SettingsContext) -> T,
) {
  // The default is captured once, so every default(context) call returns the same instance. When
  // serializer is null, it is inferred from that default.
  constructor(
    name: String,
    default: T,
    serializer: Serializer<T>? = null,
    readonly: Boolean = false,
    storageKey: SettingsMapKey? = null,
    layerFilter: (LayerProvider) -> Boolean = { true },
    contextFilter: (SettingsContext) -> Boolean = { true },
    validator: (T) -> String? = { null },
    locality: KeyLocality = KeyLocality.SHAREABLE,
  ) : this(
    name = name,
    serializer = serializer ?: inferSerializerFromDefault(default),
    readonly = readonly,
    storageKey = storageKey,
    layerFilter = layerFilter,
    contextFilter = contextFilter,
    validator = validator,
    locality = locality,
    defaultFactory = { default },
  )

  /**
   * Captured at construction: the classloader of the declaring class identifies the owner plugin.
   */
  private val declaringClassLoader: ClassLoader? = declaringClass()?.classLoader

  /**
   * Test-only override for the plugin id. `null` in production (the plugin id is derived from
   * [declaringClassLoader]). [withTestPluginId] sets it so a key declared in a unit test gets a
   * stable prefix without a real plugin classloader. Read by the lazy [storagePrefixResolution].
   */
  private var testPluginId: PluginId? = null

  /**
   * Settings-storage prefix: the owner plugin's declared prefix ([SettingsKeyPrefixBean]) when present,
   * or the plugin id otherwise; `null` for a platform key. Must not start with [STORAGE_IDENTITY_PREFIX].
   */
  private val storagePrefixResolution: Lazy<String?> = lazy {
    val prefix = SettingsKeyPrefixBean.declaredPrefix(pluginId) ?: pluginId?.idString
    // Checked on first access rather than at construction. Because lazy caches no value when the
    // initializer throws, every later access retries and throws again.
    if (prefix != null && prefix.startsWith(STORAGE_IDENTITY_PREFIX)) {
      throw IllegalArgumentException(
        "Settings key prefix '$prefix' of '$name' must not start with the reserved '$STORAGE_IDENTITY_PREFIX' marker (it flags slotted storage)."
      )
    }
    prefix
  }

  @get:ApiStatus.Internal
  val storagePrefix: String? get() = storagePrefixResolution.value

  // For example, prefix "foo" and name "bar" give "foo.bar". A platform key (null prefix) uses the
  // bare name.
  open val identity: String by lazy { rawIdentity(storagePrefix, name) }

  init {
    // `@` is the reserved slotted-storage identity marker, so a declared name must not start with it.
    require(!name.startsWith(STORAGE_IDENTITY_PREFIX)) {
      "Settings key name '$name' must not start with the reserved '$STORAGE_IDENTITY_PREFIX' marker (it flags slotted storage)."
    }
    // Runs after declaringClassLoader is set and while testPluginId is still null, so the
    // classloader's plugin id is registered. A clash makes the constructor throw.
    registerForCollisionCheck(pluginId, name, declaringClassLoader)
  }

  // false when the declaring classloader is not a PluginAwareClassLoader.
  @get:ApiStatus.Internal
  val isOriginUnloading: Boolean
    get() = (declaringClassLoader as? PluginAwareClassLoader)?.state == PluginAwareClassLoader.UNLOAD_IN_PROGRESS

  // The test override takes precedence over the classloader's plugin id.
  val pluginId: PluginId?
    get() = testPluginId ?: (declaringClassLoader as? PluginAwareClassLoader)?.pluginId

  fun default(context: SettingsContext): T = defaultFactory(context)

  // A read-only key never consults storage, so stored values are ignored.
  fun get(context: SettingsContext): T =
    if (readonly) default(context) else resolve(context)

  /**
   * Resolves the stored value through the layered storage, falling back to the default when nothing
   * is stored. Open for subclasses that resolve differently.
   */
  protected open fun resolve(context: SettingsContext): T {
    val value = resolveRaw(context) ?: return default(context)
    return deserializeOrElse(value) { default(context) } // a corrupt stored value falls back to the default
  }

  /**
   * Deserializes [value], or invokes [onMalformed] when the stored value is not a valid [T]. A bad
   * value is logged by the full [identity] and skipped rather than propagating the failure.
   */
  private fun deserializeOrElse(value: SettingsValue, onMalformed: () -> T): T =
    try {
      // Only IllegalArgumentException counts as malformed. Any other exception propagates to the
      // caller.
      serializer.deserialize(value)
    } catch (e: IllegalArgumentException) {
      LOG.warn("Ignoring malformed stored value for settings key '$identity'.", e)
      onMalformed()
    }

  /**
   * The raw, unparsed stored value of this key's *own* slot, walking the layered storage (top-first)
   * and skipping layers that do not carry it; `null` when nothing in the chain does.
   */
  @ApiStatus.Internal
  fun resolveRaw(context: SettingsContext): SettingsValue? =
    storage(context).firstNotNullOfOrNull { it.get(this) }

  /**
   * The stored values of every layer, bottom-first; empty for a read-only key.
   */
  fun values(context: SettingsContext): List<T> {
    if (readonly) return emptyList()
    // storage is top-first, and asReversed gives a bottom-first view without copying. Layers that
    // lack the key contribute nothing, so the list may be shorter than the layer count.
    return storage(context).asReversed().mapNotNull {
      val value = it.get(this) ?: return@mapNotNull null
      try {
        serializer.deserialize(value)
      } catch (e: IllegalArgumentException) {
        LOG.warn("Ignoring malformed stored value for settings key '$identity'.", e)
        null // skip a corrupt layered value rather than failing the whole resolution chain
      }
    }
  }

  suspend fun set(context: SettingsContext, value: T) {
    SettingsVault.getInstance().set(context, this, value)
  }

  /**
   * Validates [value], returning the validator's failure message or `null`. A throwing validator is
   * a bug in the plugin's own code, not a verdict on [value]: it is logged with the full [identity]
   * and a generic failure reason is returned instead of propagating. ControlFlowException
   * (cancellation) is rethrown unchanged.
   */
  fun validate(value: T): String? {
    return try {
      validator(value)
    } catch (e: RuntimeException) {
      // Runs before logging so that cancellation is neither reported as a validator error nor
      // swallowed.
      rethrowControlFlowException(e)
      LOG.error("Validator of settings key '$identity' failed", e)
      VALIDATOR_FAILED_REASON
    }
  }

  fun addListener(disposable: Disposable, listener: SettingsChangeListener): Unit =
    SettingsVault.getInstance().addListener(this, disposable, listener)

  /**
   * [SettingsKey.addListener] scoped to one context: fires only for writes whose context is exactly [context].
   */
  fun addListener(disposable: Disposable, context: SettingsContext, listener: SettingsChangeListener): Unit =
    SettingsVault.getInstance().addListener(this, context, disposable, listener)

  /**
   * The layered storage backing this key: the [storageKey] sub-storage when it provides one for
   * [filterKey], otherwise the vault snapshot.
   */
  protected fun storage(context: SettingsContext, filterKey: SettingsKey<*> = this): List<SettingsValue.MapValue> {
    // A non-null sub-storage fully replaces the vault snapshot. Only a null result falls through
    // to the vault.
    storageKey?.subStorage(context, filterKey)?.let { return it }
    return SettingsVault.getInstance().snapshot(context, filterKey)
  }

  /**
   * Requires every [SettingsMapKey] in this key's [storageChain] to have a pinned discriminator value
   * in [context].
   */
  @ApiStatus.Internal
  fun requirePinnedSlots(context: SettingsContext) {
    storageChain().forEach {
      // The returned value is discarded. The call is made only for its requirement on context.
      it.pinnedDiscriminatorValue(context, this)
    }
  }

  /**
   * The chain of [SettingsMapKey] frames enclosing this key, following each frame's own `storageKey`
   * up to the root; empty when this key has no [storageKey].
   */
  @ApiStatus.Internal
  fun storageChain(): Sequence<SettingsMapKey> = generateSequence(storageKey) { it.storageKey }

  /**
   * Identity is `(name, owner plugin)`, not the instance: keys with the same [name] and [pluginId] are equal.
   */
  final override fun equals(other: Any?): Boolean =
    other is SettingsKey<*> && other.name == name && other.pluginId == pluginId

  final override fun hashCode(): Int = 31 * name.hashCode() + (pluginId?.hashCode() ?: 0)

  override fun toString(): String = "SettingsKey(name=$name, pluginId=$pluginId)"

  /**
   * For a unit test whose key is declared from a test classloader (no real plugin): sets the plugin id
   * the storage prefix is derived from. Must be called before the key resolves its identity. Returns
   * this key.
   */
  @TestOnly
  open fun withTestPluginId(pluginId: PluginId): SettingsKey<T> {
    // With no application at all, this counts as unit-test mode.
    check(ApplicationManager.getApplication()?.isUnitTestMode ?: true) { "withTestPluginId is for a unit test only." }
    // identity and storagePrefix are cached on first access, so a later id change would not reach
    // them.
    check(!storagePrefixResolution.isInitialized()) { "Settings key '$name' has already resolved its identity. Set the test plugin id before the key is used." }
    // Re-register under the test plugin id so the collision check stays correct, then release the
    // previous id's slot so it is not left occupied.
    registerForCollisionCheck(pluginId, name, declaringClassLoader)
    // this.pluginId still yields the previous id here because testPluginId is assigned only on the
    // next line. The new id is registered first, so a clash throws before the old slot is
    // released. Passing the id the key already has fails that registration, since the same
    // classloader does not count as a reload.
    unregisterForCollisionCheck(this.pluginId, name)
    testPluginId = pluginId
    return this
  }

  companion object {
    /** The reserved identity marker for slotted storage. */
    @ApiStatus.Internal
    const val STORAGE_IDENTITY_PREFIX: String = "@"
    private const val VALIDATOR_FAILED_REASON = "the validator failed"

    private val LOG = Logger.getInstance(SettingsKey::class.java)

    /** Uncached persistence coordinate: owner prefix plus declared name. */
    internal fun rawIdentity(prefix: String?, name: String): String =
      if (prefix == null) name else "$prefix.$name"

    /**
     * Tracks plugin-scoped key names by the classloader that registered them. A repeated registration
     * is accepted only as a reload (see [isReload]); otherwise it is a name clash.
     */
    private val registered = ConcurrentHashMap<Pair<PluginId?, String>, WeakReference<ClassLoader?>>()

    private fun registerForCollisionCheck(pluginId: PluginId?, name: String, classLoader: ClassLoader?) {
      // compute runs atomically per (pluginId, name), so two concurrent registrations cannot both
      // pass. When require throws, the existing mapping is left unchanged.
      registered.compute(pluginId to name) { _, declared ->
        require(declared == null || isReload(declared.get(), classLoader)) {
          "A settings key named '$name' is already registered for plugin '$pluginId'. Key names must be unique within an owning plugin."
        }
        // A weak reference keeps the registry from holding an unloaded plugin's classloader. Once
        // it is cleared, get() returns null and a new registration is treated as a reload. Two
        // keys with a null classloader and the same name are never a reload, so they clash.
        WeakReference(classLoader)
      }
    }

    /** A reload iff the declaring classloader changed and the previous one is gone or no longer active. */
    private fun isReload(previous: ClassLoader?, current: ClassLoader?): Boolean =
      previous !== current && (previous == null || (previous is PluginAwareClassLoader && previous.state != PluginAwareClassLoader.ACTIVE))

    /** Releases a key's registration slot so a test-id seam does not leave it occupied. */
    private fun unregisterForCollisionCheck(pluginId: PluginId?, name: String) {
      // Removes the slot whatever classloader registered it.
      registered.remove(pluginId to name)
    }
  }
}

/**
 * JVM name of every constructor frame, used to spot SettingsKey constructors while walking the
 * stack.
 */
private const val CONSTRUCTOR_METHOD_NAME = "<init>"

// This file's class, so the stack walk can skip frames that belong to it.
private val KEY_FACTORY_FILE_CLASS: Class<*> = MethodHandles.lookup().lookupClass()

// The first class on the stack outside key construction, i.e. the class declaring the key.
internal fun declaringClass(): Class<*>? {
  // RETAIN_CLASS_REFERENCE is required for getDeclaringClass on a frame. Returns null when every
  // frame is key construction.
  return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk { frames ->
    frames.filter { !isKeyConstruction(it) }
      .map { it.declaringClass }
      .findFirst()
      .orElse(null)
  }
}

private fun isKeyConstruction(frame: StackWalker.StackFrame): Boolean {
  // The reified SettingsKey function is inlined into its caller, so its frames already carry the
  // caller's class.
  if (frame.declaringClass == KEY_FACTORY_FILE_CLASS) return true
  // Constructors of SettingsKey and its subclasses are skipped, so a subclass's init never counts
  // as the declarer.
  return frame.methodName == CONSTRUCTOR_METHOD_NAME &&
         SettingsKey::class.java.isAssignableFrom(frame.declaringClass)
}

/**
 * Reified convenience for a key without a default. `T` must be nullable; the [Serializer]
 * is inferred for scalar Int/Long/Double/Boolean/String and made nullable.
 */
@ApiStatus.Experimental
inline fun <reified T> SettingsKey(
  name: String,
  readonly: Boolean = false,
  storageKey: SettingsMapKey? = null,
  noinline layerFilter: (LayerProvider) -> Boolean = { true },
  noinline contextFilter: (SettingsContext) -> Boolean = { true },
  noinline validator: (T) -> String? = { null },
  locality: KeyLocality = KeyLocality.SHAREABLE,
): SettingsKey<T> {
  // Reified check: fails for SettingsKey<String> and passes for SettingsKey<String?>.
  if (null !is T) {
    throw IllegalArgumentException(
      "SettingsKey<T>(\"$name\") without a default needs a nullable T, e.g. SettingsKey<String?>(\"$name\").")
  }
  @Suppress("UNCHECKED_CAST")
  val baseSerializer = when (T::class) {
    Int::class -> IntSerializer
    Long::class -> LongSerializer
    Double::class -> DoubleSerializer
    Boolean::class -> BooleanSerializer
    String::class -> StringSerializer
    else -> throw IllegalStateException(
      "Cannot infer a serializer for '${T::class.simpleName}'; " +
      "pass one explicitly (only scalar Int/Long/Double/Boolean/String are inferred).")
  } as Serializer<Any>
  @Suppress("UNCHECKED_CAST")
  val serializer = (if (null is T) baseSerializer.nullable() else baseSerializer) as Serializer<T>
  // Delegate to the primary constructor with the inferred serializer.
  return SettingsKey(name, serializer, readonly, storageKey, layerFilter, contextFilter,
                    validator, locality, { null as T })
}
