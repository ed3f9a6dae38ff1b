/*
 * Keeps project settings as JSON config files inside project directories, one file per locality,
 * and reads, writes, discovers and refreshes them. writeData folds the slices of files in a
 * directory into that directory's config under a container key, and split undoes this by finding
 * each named file through VFS. Both methods share currentFileConfigsMap, keyed by directory URL
 * and locality, so split can give empty slices to files that are no longer configured. requestData
 * finds config directories through the filename index and loads them in parallel. A VFS listener
 * refreshes directories whose config files change.
 */
package com.intellij.platform.settings.v2.impl.providers

import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.AsyncFileListener
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SaveResult
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsValue.MapValue
import com.intellij.platform.settings.v2.impl.FileSettingsContext
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.ProjectScope
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly

@Service(Service.Level.PROJECT)
internal class FileLayerService(private val project: Project, private val scope: CoroutineScope) : BaseLayerService(scope) {

  override val providerClass: Class<out LayerProvider> = JsonFileLayerProvider::class.java

  /** Effective per-file configs per storage context and locality. */
  private val currentFileConfigsMap = ConcurrentHashMap<Pair<String, LayerLocality>, Map<String, SettingsContext>>()

  /**
   * Volatile because the test setter and the listener's prepareChange can run on different
   * threads.
   */
  @Volatile
  private var watcherEnabled = true

  init {
    // The listener is registered with this service as its parent disposable, so it is removed when
    // the service is disposed.
    VirtualFileManager.getInstance().addAsyncFileListener(ConfigFileListener(), this)
  }

  @TestOnly
  fun setWatcherEnabled(enabled: Boolean) {
    watcherEnabled = enabled
  }

  override fun availableLocalities(context: SettingsContext): Set<LayerLocality> {
    // Only file contexts get layers. Any other context gets no localities, so this provider offers
    // nothing for it.
    return if (context.realContext is FileSettingsContext) localities.toSet() else emptySet()
  }

  // a regular file is stored in the config of its parent directory
  override fun storageContext(context: SettingsContext): SettingsContext {
    val virtualFileContext = context.realContext as? FileSettingsContext ?: return context
    // A file such as /p/src/A.kt maps to /p/src, and a directory maps to itself. A path that does
    // not exist is not a regular file, so it is kept as its own storage context.
    return if (Files.isRegularFile(virtualFileContext.nioPath)) virtualFileContext.parentContext else virtualFileContext
  }

  override suspend fun writeData(
    storageContext: SettingsContext,
    locality: LayerLocality,
    slices: Map<SettingsContext, MapValue>,
  ): SaveResult {
    val fileCtx = storageContext.realContext as? FileSettingsContext
                  ?: throw IllegalArgumentException("storage context '${storageContext.identity}' is not a file context")
    // The check runs on the IO dispatcher. A storage context that is not an existing directory
    // gets nothing written and is reported as dropped.
    if (!withContext(Dispatchers.IO) { Files.isDirectory(fileCtx.nioPath) }) {
      logDroppedSave(storageContext, locality, slices, "it is not a directory on disk")
      return SaveResult.DROPPED
    }

    // The root slice is the one whose identity matches the storage context. If no slice matches,
    // an empty map is used.
    val root = slices.entries.find { it.key.identity == storageContext.identity }?.value ?: MapValue(emptyMap())
    val perFileSlices = slices.keys
      .filter { it.identity != storageContext.identity }
      .associate { ctx ->
        val f = ctx.realContext as? FileSettingsContext
        if (f == null || f.parentContext.identity != storageContext.identity) {
          throw IllegalArgumentException("'${ctx.identity}' is not a file directly under '${storageContext.identity}'")
        }
        f.url.substringAfterLast('/') to ctx
      }
    // With no file slices the root is written as it is. Otherwise the container key is added, as
    // in {"x":1,"@@perfile":{"A.kt":{...}}}. It replaces any root entry of the same name, because
    // the right side of + wins.
    val value = if (perFileSlices.isEmpty()) root
                else MapValue.wrapOwned(root.values + (PER_FILE_CONTAINER to MapValue.wrapOwned(perFileSlices.mapValues { slices.getValue(it.value) })))

    write(storageContext, locality, value)
    // The map is updated only after write returns, so a failed write leaves the previously
    // recorded files in place.
    currentFileConfigsMap[fileCtx.url to locality] = perFileSlices
    return SaveResult.SAVED
  }

  override suspend fun read(storageContext: SettingsContext, locality: LayerLocality): MapValue {
    val path = configPath(storageContext, locality)
    return withContext(Dispatchers.IO) { JsonConfigFile.read(path) }
  }

  override suspend fun write(storageContext: SettingsContext, locality: LayerLocality, data: MapValue) {
    val path = configPath(storageContext, locality)
    withContext(Dispatchers.IO) { JsonConfigFile.write(path, data) }
  }

  private fun configPath(storageContext: SettingsContext, locality: LayerLocality): Path {
    val fileCtx = storageContext.realContext as? FileSettingsContext
                  ?: throw IllegalArgumentException("storage context '${storageContext.identity}' is not a file context")
    // The directory path is joined with the locality-specific name of CONFIG_FILE.
    return fileCtx.nioPath.resolve(localityFileName(CONFIG_FILE, locality))
  }

  /**
   * The path comes from the URL rather than from VFS, so it also works for directories that VFS
   * has not loaded.
   */
  private val FileSettingsContext.nioPath: Path
    get() = Path.of(VirtualFileManager.extractPath(url))

  // VFS is only needed to discover per-file configs inside the storage context's directory
  override suspend fun split(
    storageContext: SettingsContext,
    locality: LayerLocality,
    model: MapValue,
  ): List<Pair<SettingsContext, MapValue>> {
    val storageFile = storageContext.realContext as? FileSettingsContext
                      ?: return listOf(storageContext to model)
    val oldConfigs = currentFileConfigsMap[storageFile.url to locality].orEmpty()
    // If the container is missing or is not a map, the model has no file entries.
    val tagged = model.values[PER_FILE_CONTAINER] as? MapValue
    val contents = tagged?.values.orEmpty()

    // The directory's own slice always comes first, with the container key removed.
    val result = mutableListOf(storageContext to MapValue.wrapOwned(model.values - PER_FILE_CONTAINER))
    val newConfigsMap = mutableMapOf<String, SettingsContext>()
    val storageProject = storageFile.project
    // Without a project or file entries there is no VFS lookup, but the loop below still clears
    // the files recorded earlier.
    if (storageProject != null && contents.isNotEmpty()) {
      readAction {
        val dir = VirtualFileManager.getInstance().findFileByUrl(storageFile.url)
        if (dir?.isValid == true && dir.isDirectory) {
          for ((name, value) in contents) {
            // Entries that are not maps, and names without a regular child file, are skipped. They
            // are then treated as removed if they were recorded before.
            val data = value as? MapValue ?: continue
            val vFile = findConfiguredFile(dir, name) ?: continue
            val fileCtx = SettingsContext.file(vFile, storageProject)
            result.add(fileCtx to data)
            newConfigsMap[name] = fileCtx
          }
        }
      }
    }

    // A file recorded earlier but missing now gets an empty slice, which clears its old values.
    // For example, old {A.kt, B.kt} and new {A.kt} gives B.kt an empty map.
    for ((name, ctx) in oldConfigs) {
      if (!newConfigsMap.containsKey(name)) {
        result.add(ctx to MapValue(emptyMap()))
      }
    }

    // This replaces the earlier record, so the next split or write compares against this one.
    currentFileConfigsMap[storageFile.url to locality] = newConfigsMap

    return result
  }

  override suspend fun requestData(scopeContext: SettingsContext): List<LayerData> {
    return loadConfigs(scopeContext)
  }

  private suspend fun loadConfigs(scopeContext: SettingsContext): List<LayerData> {
    val dirContexts = findConfigDirectories().filter { it.coveredBy(scopeContext) }
    // Each directory is loaded separately. A failure is passed to the handler, which logs it with
    // the directory's identity.
    return collectIsolatedInParallel(dirContexts, { dir: SettingsContext, e: Throwable ->
      LOG.error("Failed to load config for '${dir.identity}'", e)
    }) { doLoad(it) }
  }

  /** Finds the directories in the project content that contain a config file. */
  private suspend fun findConfigDirectories(): List<SettingsContext> {
    // The index query runs as a child of the service scope, inside a smart read action that waits
    // until indexing is finished.
    val lookup = scope.async {
      smartReadAction(project) {
        val dirs = mutableSetOf<VirtualFile>()
        // Only files are considered, and their parents go into a set, so a directory holding
        // config files for several localities appears once.
        FilenameIndex.processFilesByNames(
          CONFIG_FILE_NAMES, true,
          ProjectScope.getContentScope(project), null
        ) { file ->
          if (!file.isDirectory) file.parent?.let { dirs.add(it) }
          true
        }
        dirs.map { SettingsContext.file(it, project) }
      }
    }
    // If the caller is cancelled while waiting, the lookup is cancelled too and the exception is
    // rethrown.
    try {
      lookup.join()
    }
    catch (e: Throwable) {
      lookup.cancel()
      throw e
    }
    lookup.cancel()
    // a lookup cancelled together with the service scope yields nothing
    if (lookup.isCancelled && !scope.isActive) return emptyList()
    // await returns the directories, or rethrows the lookup's own failure.
    return lookup.await()
  }

  private suspend fun doLoad(storageContext: SettingsContext): List<LayerData> {
    return load(storageContext)
  }

  private fun SettingsContext.coveredBy(scopeContext: SettingsContext): Boolean {
    val scopeFile = scopeContext.realContext
    // A regular file covers only its parent directory. Any other scope covers the directories it
    // is an ancestor of.
    return if (scopeFile is FileSettingsContext && Files.isRegularFile(scopeFile.nioPath)) {
      identity == scopeFile.parentContext.identity  // a scoped file covers only its own directory
    }
    else scopeContext.isAncestorOf(this, false)
  }

  private fun findConfiguredFile(dir: VirtualFile, name: String): VirtualFile? {
    // Only valid non-directory children count as configured files, so a directory with that name
    // is ignored.
    return dir.findChild(name)?.takeIf { it.isValid && !it.isDirectory }
  }

  private fun doRefresh(storageContext: SettingsContext) {
    refresh(storageContext)
  }

  // refreshes the directories whose config files were changed by VFS events
  private inner class ConfigFileListener : AsyncFileListener {
    override fun prepareChange(events: List<VFileEvent>): AsyncFileListener.ChangeApplier? {
      // While the watcher is disabled, or when no event touches a config name, no applier is
      // returned and nothing is refreshed.
      if (!watcherEnabled) return null
      val directories = mutableSetOf<VirtualFile>()
      events.forEach { collect(it, directories) }
      if (directories.isEmpty()) return null
      return object : AsyncFileListener.ChangeApplier {
        override fun afterVfsChange() {
          // Refreshes are launched on the service scope after the VFS change is applied, so the
          // listener does not block.
          scope.launch {
            for (vFile in directories) {
              val ctx = readAction {
                // Directories outside the project content, or in a disposed project, are skipped.
                if (!project.isDisposed && ProjectFileIndex.getInstance(project).isInContent(vFile)) {
                  SettingsContext.file(vFile, project)
                }
                else null
              }
              if (ctx != null) doRefresh(ctx)
            }
          }
        }
      }
    }

    private fun collect(event: VFileEvent, directories: MutableSet<VirtualFile>) {
      // Create and copy events check the new child's name. Content change and delete events check
      // the file's own name.
      when (event) {
        is VFileCreateEvent -> if (isConfigName(event.childName)) directories.add(event.parent)
        is VFileContentChangeEvent -> track(event.file, event.file.parent, directories)
        is VFileDeleteEvent -> track(event.file, event.file.parent, directories)
        is VFileCopyEvent -> if (isConfigName(event.newChildName)) directories.add(event.newParent)
        is VFileMoveEvent -> if (isConfigName(event.file.name)) {
          // A move takes the config out of one directory and into another, so both directories
          // need a refresh.
          directories.add(event.oldParent)
          directories.add(event.newParent)
        }
        is VFilePropertyChangeEvent -> if (event.propertyName == VirtualFile.PROP_NAME) {
          val dir = event.file.parent ?: return
          // Renaming to or from a config name both change which config the directory holds.
          if (isConfigName(event.oldValue) || isConfigName(event.newValue)) directories.add(dir)
        }
      }
    }

    private fun track(file: VirtualFile, dir: VirtualFile?, directories: MutableSet<VirtualFile>) {
      // A file with no parent directory is ignored.
      if (dir != null && isConfigName(file.name)) directories.add(dir)
    }
  }

  companion object {
    const val CONFIG_FILE: String = ".jetbrains.json"
    /**
     * This key is reserved in a directory's config to hold the slices of its files, keyed by file
     * name.
     */
    const val PER_FILE_CONTAINER: String = "@@perfile"
    /** All on-disk config names, used to decide which VFS events can change config content. */
    val CONFIG_FILE_NAMES: Set<String> = LayerLocality.entries.mapTo(HashSet()) { localityFileName(CONFIG_FILE, it) }

    private val LOG = logger<FileLayerService>()

    /**
     * Takes Any? because property-change values are untyped, and any non-string value counts as no
     * match.
     */
    private fun isConfigName(name: Any?): Boolean = name is String && CONFIG_FILE_NAMES.contains(name)

    fun getInstance(project: Project): FileLayerService = project.service()
  }
}
