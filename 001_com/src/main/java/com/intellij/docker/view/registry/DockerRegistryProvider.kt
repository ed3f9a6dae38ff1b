/*
 * Defines the extension-point base class through which a registry service plugs in, and keeps each
 * provider's live registry roots for its configurations. The companion picks the provider whose
 * isApplicableTo accepts a configuration and falls back to a dummy provider when none does, then
 * delegates root lookup, removal and address search to it. Each provider caches one root per
 * configuration instance in an identity map guarded by a private lock, creating roots lazily
 * through doGetRegistryRoot. Configurator.Default supplies an address, username, password and
 * optional credential-helper form that copies values to and from a configuration.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.auth.DockerRegistryAuthUtil
import com.intellij.docker.agent.registry.model.DockerRegistry
import com.intellij.docker.agent.util.WebAddress
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.registry.DockerRegistryManager
import com.intellij.docker.ui.utils.bindText
import com.intellij.docker.view.registry.node.DockerNamespaceNode
import com.intellij.docker.view.registry.node.DockerRegistryRoot
import com.intellij.execution.configurations.RuntimeConfigurationException
import com.intellij.openapi.Disposable
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.SynchronizedClearableLazy
import com.intellij.util.text.nullize
import org.jetbrains.annotations.ApiStatus
import java.util.IdentityHashMap
import java.util.concurrent.CompletableFuture
import javax.swing.JComponent

/**
 * Using [DockerRegistryProvider] we can plug in different services compatible with the Docker Registry API for Docker images
 */
@ApiStatus.Experimental
abstract class DockerRegistryProvider {
  /**
   * A name for the registry services provided by this class, like "Docker Hub"
   */
  abstract val registryName: String

  /**
   * Unique ID of the provider, matched against the provider ID stored in a registry configuration
   */
  abstract val id: String

  /**
   * Should provide a UI panel with all the information required
   * for users to add a new registry entry using our plugin.
   * @see [Configurator.Default] for default implementation that provides address, username and password fields
   */
  abstract fun createConfigurator(): Configurator?

  @ApiStatus.Internal
  open fun isApplicableTo(registry: DockerRegistryConfiguration): Boolean {
    // Plain id equality; subclasses may override to claim configurations by other criteria.
    return registry.registryProviderId == this.id
  }

  /**
   * Gives a snapshot copy taken under the lock, so callers can iterate while the cache changes.
   */
  val allRegistryNodes: List<DockerRegistryRoot>
    get() = synchronized(myLock) {
      // Configurations whose root creation returned null or was unsupported still hold a null
      // entry, and those entries are skipped here.
      myCache.values.filterNotNull().toList()
    }

  /**
   * Checks that the credentials are correct.
   * The default implementation assumes the registry configuration uses username,
   * password, and address, and that you can log-in in the registry using these values.
   * Throws an exception on error
   */
  open suspend fun checkCredentials(registry: DockerRegistryConfiguration) {
    // Builds a fresh root that is never stored in the cache, so the check does not disturb roots
    // shown elsewhere.
    val registryRoot: DockerRegistryRoot? = this.doGetRegistryRoot(registry)
    // A provider that yields no root performs no check and reports success by returning normally.
    if (registryRoot == null) {
      return
    }
    try {
      // Missing username or password is sent as an empty string instead of failing early.
      val username = registry.username ?: ""
      val passwordSafe = registry.passwordSafe ?: ""
      val credentials = DockerRegistry.Userdata(username, passwordSafe)
      registryRoot.checkCredentials(credentials)
    }
    finally {
      // Runs whether or not the check throws, so the temporary root's connection is always closed.
      registryRoot.disconnect()
    }
  }

  @ApiStatus.Internal
  fun removeRegistryRoot(registry: DockerRegistryConfiguration) {
    // Removal happens under the lock, but disconnecting happens outside it, so a slow disconnect
    // does not block other cache users.
    val registryRoot = synchronized(myLock) { this.myCache.remove(registry) }
    registryRoot?.disconnect()
  }

  @ApiStatus.Internal
  fun getRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot? {
    // Lookup and creation happen under one lock, so concurrent callers for the same configuration
    // cannot create two roots.
    synchronized(myLock) {
      val registryRoot = this.myCache.get(registry)
      if (registryRoot != null) {
        return registryRoot
      }
      else {
        val value =
          try {
            // Root creation runs while the lock is held, so doGetRegistryRoot must not call back
            // into methods that take this lock from another thread.
            this.doGetRegistryRoot(registry)
          }
          catch (_: UnsupportedOperationException) {
            null
          }
        // The result is stored even when it is null, which is why allRegistryNodes filters nulls.
        this.myCache.put(registry, value)
        return value
      }
    }
  }

  protected abstract fun doGetRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot?

  @ApiStatus.Internal
  fun getRegistryByAddress(address: String): DockerRegistryConfiguration? {
    // Searches every configured registry, then keeps only the ones owned by this provider.
    val registries = DockerRegistryManager.getInstance().registries
    return registries.firstOrNull { registry ->
      val webAddress = WebAddress(registry.address)
      // Address matching is delegated to WebAddress.equalsWithoutProtocol, and a registry at the
      // same address owned by a different provider is skipped.
      webAddress.equalsWithoutProtocol(address) && registry.registryProviderId == this.id
    }
  }

  @ApiStatus.Internal
  fun refresh(registry: DockerRegistryConfiguration) {
    // Only refreshes a root that already exists, and never creates one.
    synchronized(myLock) {
      val registryRoot = this.myCache[registry]
      registryRoot?.refresh()
    }
  }

  /**
   * Returns the address of the login server for the given [registryAddress]
   * The default implementation assumes the registry address uses the same server for authentication
   */
  @ApiStatus.Internal
  open fun getAuthServerAddress(registryAddress: String?): String? {
    // A null address stays null, and any other value is reduced to a hostname by
    // DockerRegistryAuthUtil.
    return registryAddress?.let { DockerRegistryAuthUtil.convertToHostname(it) }
  }

  @ApiStatus.Internal
  fun getNamespacesFor(registry: DockerRegistryConfiguration): CompletableFuture<List<DockerNamespaceNode>> {
    // Runs root lookup and namespace loading in the shared coroutine scope, and turns a missing
    // root into an empty list.
    return DockerMainCoroutineScopeHolder.getInstance().future {
      this@DockerRegistryProvider.getRegistryRoot(registry)?.getNamespaceNodes() ?: emptyList()
    }
  }

  interface Configurator : Disposable {
    /**
     * Provides a default address to prefill the address field.
     * Can be overridden to provide a dynamic address value
     */
    val defaultAddress: String?

    /**
     * Create a new UI panel with all the elements
     * required to add or edit a registry entry
     */
    fun createOptionsPanel(): JComponent

    /**
     * User filled out some data. Update the registry with this data
     */
    fun applyDataToRegistry(registry: DockerRegistryConfiguration)

    /**
     * Registry was selected. Fill out the UI panel with this data
     */
    fun applyRegistryToData(registry: DockerRegistryConfiguration)

    @ApiStatus.Internal
    open class Default(
      private val isAddressEditable: Boolean = true,
      private val isUsernameVisible: Boolean = true,
      private val passwordLabel: String = DockerBundle.message("DockerRegistryConfigurable.password.text"),
      override val defaultAddress: String? = null,
      private val isCredentialHelperOptionVisible: Boolean = false,
    ) : Configurator {
      protected var password = ""
      protected var address = ""
      protected var username = ""
      // Held as an observable property so the checkbox binding and the two apply methods share one
      // value.
      private val useCredentialHelper = AtomicBooleanProperty(false)

      @Throws(RuntimeConfigurationException::class)
      internal fun validate(registry: DockerRegistryConfiguration) {
        // Checks the values already stored in the configuration, not the form fields, and throws
        // RuntimeConfigurationException with a localized message for the first blank one.
        defaultUsernameValidation(registry.username)
        defaultPasswordValidation(registry.password)
      }

      final override fun applyRegistryToData(registry: DockerRegistryConfiguration) {
        password = registry.passwordSafe ?: ""
        // A blank stored address counts as absent, so for example "  " with defaultAddress "host"
        // shows "host", and with no default it shows "".
        address = registry.address.nullize(true) ?: defaultAddress ?: ""
        username = registry.username ?: ""
        useCredentialHelper.set(registry.isUseCredentialHelper)
      }

      final override fun applyDataToRegistry(registry: DockerRegistryConfiguration) {
        registry.address = address
        registry.username = username
        registry.passwordSafe = password
        // Copies the form state back field by field, including the checkbox, with no validation at
        // this point.
        registry.isUseCredentialHelper = useCredentialHelper.get()
      }

      // The panel is built once on first request and reused until dispose drops it.
      private val myPanel = SynchronizedClearableLazy<DialogPanel> {
        panel {
          row {
            val address = textField()
              .label(DockerBundle.message("DockerRegistryConfigurable.address.text"))
              .enabled(isAddressEditable)
              .align(Align.FILL)
            // The local val shadows the property of the same name, so the property is reached
            // through this@Default.
            address.component.bindText(this@Default::address, this@Default)
          }.layout(RowLayout.PARENT_GRID)

          // When hidden, the username property keeps whatever applyRegistryToData loaded, and
          // applyDataToRegistry writes it back unchanged.
          if (isUsernameVisible) {
            row {
              val username = textField()
                .label(DockerBundle.message("DockerRegistryConfigurable.username.text"))
                .align(Align.FILL)
              username.component.bindText(this@Default::username, this@Default)
            }.layout(RowLayout.PARENT_GRID)
          }

          row {
            val password = passwordField()
              .label(passwordLabel)
              .align(Align.FILL)
            password.component.bindText(this@Default::password, this@Default)
          }.layout(RowLayout.PARENT_GRID)

          if (isCredentialHelperOptionVisible) {
            row {
              checkBox(DockerBundle.message("DockerRegistryConfigurable.useCredentialHelper.text"))
                .bindSelected(useCredentialHelper)
            }.layout(RowLayout.PARENT_GRID)
          }
        }
      }

      final override fun dispose() {
        // Dropping the lazy value lets a later createOptionsPanel call build a new panel.
        myPanel.drop()
      }

      final override fun createOptionsPanel(): JComponent = myPanel.getValue()

      companion object {
        @Throws(RuntimeConfigurationException::class)
        protected fun defaultUsernameValidation(username: String?) {
          // Whitespace-only input is rejected as well as null or empty input.
          if (username == null || username.isBlank()) {
            throw (RuntimeConfigurationException(DockerBundle.message("DockerRegistryConfigurable.error.username.required")))
          }
        }

        @Throws(RuntimeConfigurationException::class)
        @JvmStatic
        protected fun defaultPasswordValidation(password: String?) {
          if (password == null || password.isBlank()) {
            throw (RuntimeConfigurationException(DockerBundle.message("DockerRegistryConfigurable.error.password.required")))
          }
        }
      }
    }
  }

  @ApiStatus.Internal
  companion object {
    @ApiStatus.Internal
    @JvmField
    val EP_NAME: ExtensionPointName<DockerRegistryProvider> =
      ExtensionPointName.create<DockerRegistryProvider>("com.intellij.docker.registry.provider")

    /**
     * The !! throws when no DockerHubRegistryProvider instance is registered.
     */
    @JvmStatic
    @ApiStatus.Internal
    fun getDefaultProvider(): DockerRegistryProvider = EP_NAME.extensionList.firstOrNull { it is DockerHubRegistryProvider }!!

    @ApiStatus.Internal
    fun getProvider(registry: DockerRegistryConfiguration): DockerRegistryProvider {
      val allProviders: List<DockerRegistryProvider> = EP_NAME.extensionList
      // The first applicable provider in extension order wins, and when none applies a new
      // DockerDummyRegistryProvider is created on every call.
      return allProviders.firstOrNull { provider: DockerRegistryProvider ->
        provider.isApplicableTo(registry)
      } ?: DockerDummyRegistryProvider()
    }

    @ApiStatus.Internal
    fun removeRegistryRoot(registry: DockerRegistryConfiguration) {
      // Every registered provider is asked, and each one drops and disconnects its own entry, if
      // it has one.
      for (provider in EP_NAME.extensionList) {
        provider.removeRegistryRoot(registry)
      }
    }

    @ApiStatus.Internal
    fun getRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot? {
      return getProvider(registry).getRegistryRoot(registry)
    }

    @ApiStatus.Internal
    fun getFirstRegistryByAddress(address: String): DockerRegistryConfiguration? {
      // Providers are checked in extension order, and the first match is returned.
      for (provider in EP_NAME.extensionList) {
        val registry = provider.getRegistryByAddress(address)
        if (registry != null) return registry
      }
      return null
    }
  }

  /**
   * Keys are compared by reference, so two configurations with equal contents get separate roots,
   * and removal needs the same instance that was used for lookup.
   */
  private val myCache = IdentityHashMap<DockerRegistryConfiguration, DockerRegistryRoot?>()
  /**
   * Guards every read and write of myCache in this class.
   */
  private val myLock = Any()
}
