/*
 * Presents the file tree of a running Docker runtime as a read-only IntelliJ virtual file system
 * whose paths look like "srv:abc:/etc/hosts", where the segment before the first slash is the root
 * and the rest is the path inside the container. Metadata comes from running ls in the container
 * through the runtime and is cached in a static map keyed by root. Contents come from downloading
 * a tar archive of the single file. Modifying operations throw IOException, except a delete
 * requested by the file system itself. After dispose, lookups return null and listings return
 * empty.
 */
package com.intellij.docker.vfs;

import com.intellij.docker.agent.fs.LsEntry;
import com.intellij.docker.agent.fs.LsParsingKt;
import com.intellij.docker.agent.util.TarCompressionUtil;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.docker.utils.RemoteDockerRuntimeUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileAttributes;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.NonPhysicalFileSystem;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.ManagingFS;
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem;
import com.intellij.openapi.vfs.newvfs.RefreshQueue;
import com.intellij.openapi.vfs.newvfs.VfsImplUtil;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.util.ArrayUtilRt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

@ApiStatus.Internal
public final class DockerFileSystem extends NewVirtualFileSystem implements NonPhysicalFileSystem, Disposable {
  private static final String PROTOCOL = "docker";
  private static final Logger LOG = Logger.getInstance(DockerFileSystem.class);
  // Cached ls results: root path -> (path inside container -> entry)
  private static final Map<String, Map<String, Ref<Entry>>> ourEntries = new ConcurrentHashMap<>();

  /**
   * Source of the running state, the exec calls, the downloads and the server, id and container
   * names used to build the root path.
   */
  private final DockerApplicationRuntime myRuntime;

  /**
   * Volatile so that once dispose sets it on one thread, VFS calls on other threads see it at once
   * and stop querying the container.
   */
  private volatile boolean disposed;

  public DockerFileSystem(@NotNull DockerApplicationRuntime runtime) {
    myRuntime = runtime;
  }

  @Override
  public @Nullable VirtualFile findFileByPathIfCached(@NotNull String path) {
    return disposed ? null : VfsImplUtil.findFileByPathIfCached(this, path);
  }

  @Override
  protected @NotNull String extractRootPath(@NotNull String normalizedPath) {
    return extractRootPathImpl(normalizedPath);
  }

  private static @NotNull String extractRootPathImpl(@NotNull String normalizedPath) {
    // Everything before the first slash is the root: "srv:abc:/etc/hosts" gives "srv:abc:", and a
    // path with no slash is returned whole.
    int i = normalizedPath.indexOf('/');
    return i < 0 ? normalizedPath : normalizedPath.substring(0, i);
  }

  @Override
  public @NotNull VirtualFile copyFile(Object requestor,
                                       @NotNull VirtualFile file,
                                       @NotNull VirtualFile newParent,
                                       @NotNull String copyName) throws IOException {
    throw createModificationNotSupportedError(file);
  }

  private static @NotNull IOException createModificationNotSupportedError(@NotNull VirtualFile file) {
    return new IOException(DockerBundle.message("DockerFileSystem.error.modification.not.supported", file.getUrl()));
  }

  @Override
  public byte @NotNull [] contentsToByteArray(@NotNull VirtualFile file) throws IOException {
    // Directories and symlinks have no downloadable body here, and a stopped runtime cannot be
    // queried, so these fail before any download starts.
    if (disposed || !myRuntime.isRunning() || file.isDirectory() || file.is(VFileProperty.SYMLINK)) {
      throw createGettingContentsError(file);
    }
    try {
      Ref<byte[]> contents = Ref.create();
      // The download hands back a tar archive as a File; the callback decompresses it and reads
      // only its first entry.
      RemoteDockerRuntimeUtil.download(myRuntime.getAgentContainer(), getPathInsideContainer(file), null, output -> {
        File tarFile = (File)output;
        try (TarArchiveInputStream ti = new TarArchiveInputStream(TarCompressionUtil.decompressStream(new BufferedInputStream(new FileInputStream(tarFile))))) {
          TarArchiveEntry entry = ti.getNextTarEntry();
          if (entry != null) {
            // The bytes are taken only when that first entry carries the file's own name and is a
            // regular file; otherwise contents stays empty and the check below throws.
            if (entry.getName().equals(file.getName()) && entry.isFile()) {
              contents.set(FileUtil.loadBytes(ti));
            }
          }
        }
      });
      if (contents.isNull()) {
        throw createGettingContentsError(file);
      }
      return contents.get();
    }
    catch (ServerRuntimeException e) {
      // Runtime failures are rewrapped as the same contents error, keeping the original as the
      // cause.
      throw createGettingContentsError(file, e);
    }
  }

  private static @NotNull IOException createGettingContentsError(@NotNull VirtualFile file) {
    return createGettingContentsError(file, null);
  }

  private static @NotNull IOException createGettingContentsError(@NotNull VirtualFile file, @Nullable Throwable cause) {
    return new IOException(DockerBundle.message("DockerFileSystem.error.can.not.get.contents", file.getUrl()), cause);
  }

  @Override
  public @NotNull InputStream getInputStream(@NotNull VirtualFile file) throws IOException {
    throw new IOException("Not implemented yet");
  }

  @Override
  public @NotNull OutputStream getOutputStream(@NotNull VirtualFile file,
                                               Object requestor,
                                               long modStamp,
                                               long timeStamp) throws IOException {
    throw createModificationNotSupportedError(file);
  }

  @Override
  public long getLength(@NotNull VirtualFile file) {
    FileAttributes attributes = getAttributes(file);
    // An unknown or missing file reports length 0 rather than failing.
    return attributes != null ? attributes.length : 0L;
  }

  @Override
  public boolean exists(@NotNull VirtualFile file) {
    return getAttributes(file) != null;
  }

  @Override
  public String @NotNull [] list(@NotNull VirtualFile file) {
    if (disposed) return ArrayUtilRt.EMPTY_STRING_ARRAY;

    String path = getPathInsideContainer(file);
    // The 'A' flag lists every child except "." and "..", one ls line per child.
    String output = execLs('A', path);
    if (output == null) return ArrayUtilRt.EMPTY_STRING_ARRAY;

    // Keeps the root from producing "//": path "/" with child "etc" gives "/etc", while path
    // "/etc" with child "hosts" gives "/etc/hosts".
    String filePrefix = "/".equals(path) ? path : path + '/';

    Map<String, Ref<Entry>> entries = getRootEntries(file);
    List<String> names = new ArrayList<>();
    for (String line : StringUtil.splitByLinesDontTrim(output)) {
      Pair<String, Entry> pair = parseLsEntry(line);
      // Lines that parseLsEntry rejects contribute neither a name nor a cache entry.
      if (pair == null) continue;
      names.add(pair.first);
      // Each listed child is cached under its full container path, overwriting older entries, so
      // later attribute queries for the children need no extra exec.
      entries.put(filePrefix + pair.first, Ref.create(pair.second));
    }

    return ArrayUtilRt.toStringArray(names);
  }

  private @Nullable String execLs(char arg, @NotNull String pathInsideContainer) {
    if (!myRuntime.isRunning()) return null;
    try {
      // Builds "ls -Aln" or "ls -dln" with --full-time; "--" keeps a path starting with '-' from
      // being read as an option.
      CompletableFuture<byte[]> future = myRuntime.captureExecOutput(new String[]{"ls", "-" + arg + "ln", "--full-time", "--", pathInsideContainer}, false);
      // Blocks until the exec inside the container completes.
      byte[] array = future.get();
      if (array == null) return null;
      return new String(array, StandardCharsets.UTF_8);
    }
    catch (Throwable t) {
      LOG.warn(t);
    }
    return null;
  }

  @VisibleForTesting
  public static @Nullable Pair<String, Entry> parseLsEntry(@NotNull String entry) {
    LsEntry result = LsParsingKt.parseLsEntry(entry);
    if (result == null) return null;
    // Keeps the directory and symlink flags, length and modification time, sets the other flags to
    // false with case-sensitive names, and keeps the link target for resolveSymLink.
    return Pair.create(result.getName(), new Entry(new FileAttributes(result.isDirectory(), false, result.isSymlink(), false, result.getLength(), result.getLastModified(), false, FileAttributes.CaseSensitivity.SENSITIVE), result.getTarget()));
  }

  private static @NotNull Map<String, Ref<Entry>> getRootEntries(@NotNull VirtualFile file) {
    // Creates the per-root cache lazily; both levels are concurrent maps because VFS queries can
    // arrive from several threads.
    return ourEntries.computeIfAbsent(extractRootPath(file), __ -> new ConcurrentHashMap<>());
  }

  private static @NotNull String extractRootPath(@NotNull VirtualFile file) {
    return extractRootPathImpl(file.getPath());
  }

  @Override
  public boolean isDirectory(@NotNull VirtualFile file) {
    FileAttributes attributes = getAttributes(file);
    return attributes != null && attributes.isDirectory();
  }

  @Override
  public long getTimeStamp(@NotNull VirtualFile file) {
    FileAttributes attributes = getAttributes(file);
    return attributes != null ? attributes.lastModified : 0L;
  }

  @Override
  public void setTimeStamp(@NotNull VirtualFile file, long timeStamp) throws IOException {
    throw createModificationNotSupportedError(file);
  }

  @Override
  public boolean isWritable(@NotNull VirtualFile file) {
    return false;
  }

  @Override
  public void setWritable(@NotNull VirtualFile file, boolean writableFlag) throws IOException {
    throw createModificationNotSupportedError(file);
  }

  @Override
  public @NotNull VirtualFile createChildDirectory(Object requestor, @NotNull VirtualFile parent, @NotNull String dir) throws IOException {
    throw createModificationNotSupportedError(parent);
  }

  @Override
  public @NotNull VirtualFile createChildFile(Object requestor, @NotNull VirtualFile parent, @NotNull String file) throws IOException {
    throw createModificationNotSupportedError(parent);
  }

  @Override
  public @NotNull String getProtocol() {
    return PROTOCOL;
  }

  @Override
  public @Nullable VirtualFile findFileByPath(@NotNull String path) {
    return disposed ? null : VfsImplUtil.findFileByPath(this, path);
  }

  @Override
  public @NotNull String extractPresentableUrl(@NotNull String path) {
    return path;
  }

  @Override
  public void refresh(boolean asynchronous) {
    refresh(asynchronous, null);
  }

  private void refresh(boolean asynchronous, @Nullable Runnable finishRunnable) {
    // Clears only this runtime's root from the shared static cache, so other runtimes keep their
    // entries; the next attribute query then runs ls again.
    if (disposed) return;

    // getRootPath gives "srv:abc:/", which reduces to the cache key "srv:abc:".
    String rootPath = extractRootPathImpl(getRootPath());
    ourEntries.remove(rootPath);

    processRoots(roots -> {
      // Queues a recursive refresh of every registered root and marks them dirty so their children
      // are re-read.
      RefreshQueue.getInstance().refresh(asynchronous, true, finishRunnable, roots);
      VfsUtil.markDirty(true, false, roots);
    });
  }

  private @NotNull String getRootPath() {
    // Throws if the runtime has no server; the server name is sanitized before it becomes part of
    // the path.
    String name = FileUtil.sanitizeFileName(Objects.requireNonNull(myRuntime.getServer()).getName(), false);
    return name + ":" + myRuntime.getId() + ":/";
  }

  private void processRoots(@NotNull Consumer<VirtualFile @NotNull []> rootsProcessor) {
    // When no roots are registered, the processor is never called.
    VirtualFile[] roots = ManagingFS.getInstance().getRoots(this);
    if (roots.length > 0) {
      rootsProcessor.accept(roots);
    }
  }

  @Override
  public @Nullable VirtualFile refreshAndFindFileByPath(@NotNull String path) {
    return disposed ? null : VfsImplUtil.refreshAndFindFileByPath(this, path);
  }

  @Override
  public void deleteFile(Object requestor, @NotNull VirtualFile file) throws IOException {
    // dispose deletes its roots with this as the requestor; such a call is allowed through without
    // contacting the container.
    if (requestor == this) return;
    throw createModificationNotSupportedError(file);
  }

  @Override
  public void moveFile(Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile newParent) throws IOException {
    throw createModificationNotSupportedError(file);
  }

  @Override
  public void renameFile(Object requestor, @NotNull VirtualFile file, @NotNull String newName) throws IOException {
    throw createModificationNotSupportedError(file);
  }

  @Override
  public @Nullable FileAttributes getAttributes(@NotNull VirtualFile file) {
    // Every attribute query (exists, length, isDirectory, timestamp, symlink) goes through here,
    // and null means missing or disposed.
    Entry entry = disposed ? null : getEntry(file);
    return entry != null ? entry.attributes : null;
  }

  private @Nullable Entry getEntry(@NotNull VirtualFile file) {
    // On a cache miss this runs "ls -dln" on the path itself. A failed or unparsable result is
    // cached as an empty Ref, so a missing path is not queried again until refresh drops the
    // root's map.
    return getRootEntries(file).computeIfAbsent(getPathInsideContainer(file), path -> {
      String entry = execLs('d', path);
      if (entry != null) {
        Pair<String, Entry> result = parseLsEntry(entry);
        if (result != null) {
          return Ref.create(result.second);
        }
      }
      return Ref.create();
    }).get();
  }

  @Override
  public boolean isSymLink(@NotNull VirtualFile file) {
    FileAttributes attributes = getAttributes(file);
    return attributes != null && attributes.isSymLink();
  }

  @Override
  public @Nullable String resolveSymLink(@NotNull VirtualFile file) {
    if (disposed) return null;

    Entry entry = getEntry(file);
    String target = entry != null ? entry.target : null;
    // A missing target, or one containing ':', resolves to null.
    if (target == null || target.contains(":")) return null;

    if (target.startsWith("/")) {
      // An absolute target is kept inside the same root: "/usr/bin/python3" becomes
      // "srv:abc:/usr/bin/python3".
      return extractRootPath(file) + target;
    }

    // StringUtil.split drops empty segments, so "/a/b/link" gives ["a","b","link"], and resolution
    // starts from the parent ["a","b"].
    List<String> parts = StringUtil.split(getPathInsideContainer(file), "/");
    List<String> result;
    if (parts.size() < 2) {
      result = new ArrayList<>();
    }
    else {
      result = new ArrayList<>(parts.subList(0, parts.size() - 1));
    }

    for (String part : StringUtil.split(target, "/")) {
      if ("..".equals(part)) {
        // A ".." above the container root cannot be resolved and gives null. For example, target
        // "../c" from "/a/b/link" yields ["a","c"], then "srv:abc:/a/c".
        if (result.isEmpty()) return null;

        result.remove(result.size() - 1);
        continue;
      }
      if (".".equals(part)) continue;

      result.add(part);
    }
    return extractRootPath(file) + '/' + StringUtil.join(result, "/");
  }

  @Override
  public void dispose() {
    // Set first so concurrent lookups fail fast while the root deletion waits for the event
    // thread.
    disposed = true;
    ApplicationManager.getApplication().invokeLater(() -> {
      processRoots(roots -> {
        // VFS deletions must run inside a write action on the event thread; each root is deleted
        // with this as the requestor, which deleteFile accepts.
        ApplicationManager.getApplication().runWriteAction(() -> {
          for (VirtualFile root : roots) {
            try {
              root.delete(this);
            }
            catch (Throwable t) {
              // A failure on one root is logged, and the remaining roots are still deleted.
              LOG.warn(t);
            }
          }
        });
      });
    }, ModalityState.defaultModalityState());
  }

  public @Nullable VirtualFile getRoot() {
    // Returns null once disposed; otherwise the found root is marked dirty recursively so the next
    // refresh re-reads its tree.
    VirtualFile file = findFileByPath(getRootPath());
    if (file != null) {
      VfsUtil.markDirty(true, false, file);
    }
    return file;
  }

  public @NotNull String getPathInsideContainer(@NotNull VirtualFile file) {
    return getPathInsideContainer(file.getPath());
  }

  private static @NotNull String getPathInsideContainer(@NotNull String path) {
    int i = path.indexOf('/');
    // "srv:abc:/etc" gives "/etc", and a bare root such as "srv:abc:" has no slash and maps to
    // "/".
    String containerPathInsideRuntime = i < 0 ? "" : path.substring(i);
    return containerPathInsideRuntime.isEmpty() ? "/" : containerPathInsideRuntime;
  }

  public @NlsSafe @NotNull String getSanitizedContainerName() {
    String containerName = myRuntime.getContainerName();
    // Returns an empty string when the runtime has no container name; otherwise "/web" is trimmed
    // and sanitized to "web".
    if (containerName == null) return "";

    return FileUtil.sanitizeFileName(StringUtil.trimStart(containerName, "/"), false);
  }

  @ApiStatus.Internal
  public static final class Entry {
    public final @NotNull FileAttributes attributes;
    public final @Nullable String target;

    public Entry(@NotNull FileAttributes attributes, @Nullable String target) {
      this.attributes = attributes;
      this.target = target;
    }

    @Override
    public int hashCode() {
      return Objects.hash(attributes, target);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof Entry entry)) return false;

      return attributes.equals(entry.attributes) && Objects.equals(target, entry.target);
    }

    @Override
    public String toString() {
      return "Entry(attributes: " + attributes + ", target: " + target + ")";
    }
  }
}
