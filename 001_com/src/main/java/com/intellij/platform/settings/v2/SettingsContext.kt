package com.intellij.platform.settings.v2

import com.intellij.lang.Language
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
val LANGUAGE: SettingsKey<Language> = SettingsKey("platform.language", Language.ANY, LanguageSerializer, true)

@ApiStatus.Experimental
fun interface SettingsChangeListener {
  fun onChanged(key: SettingsKey<*>, context: SettingsContext)
}

@ApiStatus.Experimental
class ReadOnlySettingsException(val key: SettingsKey<*>) : IllegalArgumentException("Settings key '${key.name}' is read-only")

/** Whether writes of shareable keys go to the team layer. */
@ApiStatus.Experimental
val EDIT_TEAM_LAYER: SettingsKey<Boolean> = SettingsKey("platform.editTeamLayer", default = false)

/** The operating system, the slot of [PER_OS_SETTINGS]. */
@ApiStatus.Experimental
val OS: SettingsKey<String> = SettingsKey("platform.os", System.getProperty("os.name").substringBefore(' ').lowercase(), readonly = true)

/** Settings kept apart for each operating system. */
@ApiStatus.Experimental
val PER_OS_SETTINGS: SettingsMapKey = SettingsMapKey("platform.perOs", OS)

/**
 * Where settings are read and written: the application, a project, or a file of a project. Contexts are
 * equal by [identity]; [parentContext] leads to the next wider context, up to the application.
 */
@ApiStatus.Experimental
interface SettingsContext {
  val identity: String
  val kind: SettingsContextKind
  val parentContext: SettingsContext?

  /** The context resolution moves on to after this one; it goes on past it while it [overlaysResolution]. */
  val outer: SettingsContext? get() = parentContext

  /** Whether the layers of this context take part in resolving a narrower context below it. */
  val overlaysResolution: Boolean get() = true

  /** The stored context this one stands for: itself, or the context an [access] overlay wraps. */
  val realContext: SettingsContext get() = this

  /** The slot pinned for [discriminatorKey] on this context, or null when none is pinned. */
  fun discriminator(discriminatorKey: SettingsKey<String>): String? = null

  /** Whether this context is [context] or one of its parents; with [strict] set, [context] itself is left out. */
  fun isAncestorOf(context: SettingsContext, strict: Boolean): Boolean {
    val start = if (strict) context.realContext.parentContext else context.realContext
    return generateSequence(start) { it.parentContext }.any { it.identity == realContext.identity }
  }

  companion object {
    fun app(): SettingsContext = ContextFactory.getInstance().app()

    fun project(project: Project): SettingsContext = ContextFactory.getInstance().project(project)

    fun file(virtualFile: VirtualFile, project: Project): SettingsContext = ContextFactory.getInstance().file(virtualFile, project)

    fun file(psiFile: PsiFile): SettingsContext = ContextFactory.getInstance().file(psiFile)
  }
}

/** A context that belongs to a project. */
@ApiStatus.Experimental
interface ProjectAware {
  /** The open project, or null when it is closed. */
  val project: Project?
}

/** Creates the contexts of the application, projects and files. */
@ApiStatus.Internal
interface ContextFactory {
  fun app(): SettingsContext
  fun project(project: Project): SettingsContext
  fun file(virtualFile: VirtualFile, project: Project): SettingsContext
  fun file(psiFile: PsiFile): SettingsContext
  fun deserialize(identity: String): SettingsContext?

  companion object {
    fun getInstance(): ContextFactory = service()
  }
}

/** Pins a language and discriminator slots on this context; reads and writes through the result use them. */
@ApiStatus.Experimental
fun SettingsContext.access(pins: AccessBuilder.() -> Unit): SettingsContext {
  val builder = AccessBuilder().apply(pins)
  return AccessContext(this, builder.language, builder.discriminators.toMap())
}

@ApiStatus.Experimental
class AccessBuilder internal constructor() {
  var language: Language? = null
  internal val discriminators = LinkedHashMap<String, String>()

  operator fun set(discriminatorKey: SettingsKey<String>, slot: String) {
    discriminators[discriminatorKey.identity] = slot
  }
}

/** An overlay of [wrapped] with pins; it is stored as [wrapped], and its parents carry the same pins. */
private class AccessContext(
  val wrapped: SettingsContext,
  val language: Language?,
  val discriminators: Map<String, String>,
) : SettingsContext {
  override val identity: String = "${wrapped.identity}|access|${language?.id}|$discriminators"
  override val kind: SettingsContextKind get() = wrapped.kind
  override val parentContext: SettingsContext? get() = wrapped.parentContext?.let { AccessContext(it, language, discriminators) }
  override val outer: SettingsContext get() = wrapped
  override val realContext: SettingsContext get() = wrapped.realContext

  override fun discriminator(discriminatorKey: SettingsKey<String>): String? =
    discriminators[discriminatorKey.identity] ?: wrapped.discriminator(discriminatorKey)

  override fun equals(other: Any?): Boolean = other is AccessContext && other.identity == identity

  override fun hashCode(): Int = identity.hashCode()
}
