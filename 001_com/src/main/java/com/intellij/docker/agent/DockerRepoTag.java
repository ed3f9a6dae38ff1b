/*
 * Parses and rebuilds Docker image references of the form domain/namespace/repository:tag@digest.
 * fromString splits a string into these fields, and the setters normalize defaults away: the
 * Docker Hub domain names become null and the tag "latest" becomes null, so a null field means the
 * default. getQualifiedRepository and getFullyQualifiedReference reassemble the text from the
 * non-blank fields. The matching and ownership methods compare against other references or
 * registries, treating the default domain, the "library" namespace and the default tag as equal to
 * their absence.
 */
package com.intellij.docker.agent;

import com.intellij.docker.agent.impl.DockerRepoTagsKt;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class DockerRepoTag implements Cloneable {
  @NonNls private static final String LEGACY_DOCKER_HUB_ADDRESS = "registry.hub.docker.com";
  @NonNls private static final String LEGACY_DEFAULT_DOMAIN = "index.docker.io";
  @NonNls private static final String DEFAULT_DOMAIN = "docker.io";
  @NonNls private static final String OFFICIAL_REPO_NAME = "library";
  @NonNls private static final String REPOSITORY_PARTS_SEPARATOR = "/";
  @NonNls private static final String TAG_SEPARATOR = ":";
  @NonNls private static final String DIGEST_SEPARATOR = "@";
  @NonNls public static final String DEFAULT_TAG = "latest";

  /**
   * A null domain means Docker Hub and a null tag means "latest"; setDomain and setTag keep it
   * that way.
   */
  private String myDomain;
  private String myNamespace;
  private String myRepository;
  private String myTag;
  private String myDigest;
  private String myPlatform;

  @NotNull
  public static DockerRepoTag fromString(@NotNull final String repoTag) {
    // Runs of slashes count as one separator, and a string made only of slashes splits into zero
    // parts, which is rejected here.
    String[] parts = repoTag.split("/+");
    if (parts.length == 0) {
      throw new IllegalStateException("Invalid repoTag: %s : empty parts".formatted(repoTag));
    }
    DockerRepoTag tag = new DockerRepoTag();
    // The last part holds the name plus an optional tag and digest. Splitting on "/" first keeps a
    // registry port such as "reg.io:5000" out of the tag parse.
    String digestAndTag = parts[parts.length - 1];

    // The digest is what follows the last "@" (null if there is none), and the tag is what follows
    // the last ":" of the rest. So "app:1.0@sha256:ab" yields digest "sha256:ab", tag "1.0" and
    // name "app".
    String digest = substringAfterLast(digestAndTag, DIGEST_SEPARATOR);
    String tagAndDigest = substringBeforeLast(digestAndTag, DIGEST_SEPARATOR);
    tag.setDigest(digest);
    tag.setTag(substringAfterLast(tagAndDigest, TAG_SEPARATOR));
    parts[parts.length - 1] = substringBeforeLast(tagAndDigest, TAG_SEPARATOR);

    switch (parts.length) {
      case 0:
        throw new InternalError("Invalid repoTag: %s : empty parts".formatted(repoTag));
      case 1:
        tag.setRepository(parts[parts.length - 1]);
        break;
      // The first part counts as a domain only if isDomain accepts it. The next part becomes the
      // namespace and the rest are joined back with "/", so "a/b/c" gives namespace "a" and
      // repository "b/c". With "reg.io/app", "app" lands in the namespace and the repository is
      // empty.
      default:
        int namespaceIdx;
        if (isDomain(parts[0])) {
          // setDomain turns docker.io and its legacy aliases into null, so "docker.io/library/x"
          // stores no domain.
          tag.setDomain(parts[0]);
          namespaceIdx = 1;
        }
        else {
          tag.setDomain(null);
          namespaceIdx = 0;
        }
        tag.setNamespace(parts[namespaceIdx]);
        tag.setRepository(Arrays.stream(parts).skip(namespaceIdx + 1L).collect(Collectors.joining("/")));
    }
    return tag;
  }

  public void setRepository(@NotNull String repository) {
    myRepository = repository;
  }

  /**
   * A shallow copy suffices because every field is an immutable String.
   */
  public DockerRepoTag clone() {
    try {
      return (DockerRepoTag)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  @Nullable
  public String getDomain() {
    return myDomain;
  }

  @Nullable
  public String getNamespace() {
    return myNamespace;
  }

  public void setNamespace(String namespace) {
    myNamespace = namespace;
  }

  @NotNull
  public String getSimpleRepositoryName() {
    return myRepository;
  }

  @NotNull
  public String getTagNotNull() {
    // A null tag stands for "latest" because setTag stores "latest" as null.
    return Optional.ofNullable(myTag).orElse(DEFAULT_TAG);
  }

  /**
   * @return true if tag does not have value "latest".
   */
  public boolean hasCustomTag() {
    // Also false when the tag was set explicitly to "latest", since that is stored as null.
    return myTag != null;
  }

  public void setTag(String tag) {
    myTag = nullifyDefaultTag(tag);
  }

  public void setDigest(@Nullable String digest) {
    myDigest = digest;
  }

  @Nullable
  public String getDigest() {
    return myDigest;
  }

  public void setDomain(String domain) {
    myDomain = nullifyDefaultDomain(domain);
  }

  @Nullable
  public String getPlatform() {
    return myPlatform;
  }

  public void setPlatform(String platform) {
    myPlatform = platform;
  }

  @NotNull
  public String getQualifiedRepository() {
    // Blank fields are skipped, so a null domain vanishes: namespace "library" and repository
    // "nginx" give "library/nginx".
    LinkedList<String> repositoryParts = new LinkedList<>();
    if (!isEmptyOrSpaces(myDomain)) {
      repositoryParts.add(myDomain);
    }
    if (!isEmptyOrSpaces(myNamespace)) {
      repositoryParts.add(myNamespace);
    }
    if (!isEmptyOrSpaces(myRepository)) {
      repositoryParts.add(myRepository);
    }
    return String.join(REPOSITORY_PARTS_SEPARATOR, repositoryParts);
  }

  @NotNull
  public String getFullyQualifiedReference() {
    return getFullyQualifiedReference(false);
  }

  @NotNull
  public String getFullyQualifiedReference(boolean expandDefaultTag) {
    StringBuilder reference = new StringBuilder(getQualifiedRepository());
    // With expandDefaultTag, ":latest" is appended even when no tag is stored, so "nginx" becomes
    // "nginx:latest" instead of "nginx".
    if (hasCustomTag() || expandDefaultTag) {
      reference.append(TAG_SEPARATOR).append(getTagNotNull());
    }
    if (myDigest != null) {
      reference.append(DIGEST_SEPARATOR).append(myDigest);
    }
    return reference.toString();
  }

  public DockerAgentRepositoryConfig toAgentRepositoryConfig() {
      // The view reads this object on every call, so later changes to it show through. getTag
      // never returns null here, so getQualifiedTag always carries a tag.
      return new DockerAgentRepositoryConfig() {
          @Override
          public @Nullable DockerAuthConfig getAuthConfig() {
              return null;
          }

          @Override
          public @NotNull String getQualifiedRepository() {
              return DockerRepoTag.this.getQualifiedRepository();
          }

          @Override
          public @NotNull String getTag() {
              return DockerRepoTag.this.getTagNotNull();
          }

          @Override
          public @Nullable String getPlatform() {
              return DockerRepoTag.this.getPlatform();
          }

          @Override
          public @Nullable String getDigest() {
              return DockerRepoTag.this.getDigest();
          }
      };
  }

  public boolean matchesRepoTag(@NotNull String thatFqn) {
    final String thisFqn = getFullyQualifiedReference();
    // Exact match
    if (thatFqn.equals(thisFqn)) {
      return true;
    }
    // Try adding tag if not specified
    String thisTaggedFqn = myTag == null ? getFullyQualifiedReference(true) : thisFqn;
    if (myTag == null && thatFqn.equals(thisTaggedFqn)) {
      return true;
    }

    // Try adding special namespace if not specified
    if (myDomain == null) {
      if (myNamespace == null) {
        thisTaggedFqn = OFFICIAL_REPO_NAME + '/' + thisTaggedFqn;
      }
      if (thatFqn.equals(DEFAULT_DOMAIN + '/' + thisTaggedFqn)) {
        return true;
      }
    }

    // No hits so far :(
    return false;
  }

  public boolean matchesOneOfRepoTags(String @Nullable [] repoTags) {
    // Null or empty arrays give false, and null entries are skipped.
    return repoTags != null
           && repoTags.length > 0
           && Arrays.stream(repoTags).filter(Objects::nonNull).anyMatch(this::matchesRepoTag);
  }

  public boolean isOwnedBy(@Nullable String registryAddress, @Nullable String registryUsername) {
    // Null and the default domains compare equal, and on Docker Hub "library" equals no namespace.
    // So domain null with namespace "library" is owned by registry "docker.io" with a null
    // username.
    return Objects.equals(nullifyDefaultDomain(myDomain), nullifyDefaultDomain(registryAddress)) &&
           Objects.equals(
             nullifyDefaultNamespace(myDomain, myNamespace),
             nullifyDefaultNamespace(registryAddress, registryUsername)
           );
  }

  public boolean isValidReferenceFormat() {
    // Valid when the result of toValidDockerRepoTag has the same full reference as this one.
    DockerRepoTag normalized = DockerRepoTagsKt.toValidDockerRepoTag(this);
    return getFullyQualifiedReference().equals(normalized.getFullyQualifiedReference());
  }

  public String toString() {
    return "DockerRepoTag:" + getFullyQualifiedReference();
  }

  private static String nullifyDefaultDomain(@Nullable String domain) {
    return isDefaultDomain(domain) ? null : domain;
  }

  private static String nullifyDefaultNamespace(@Nullable String domain, @Nullable String namespace) {
    return isDefaultDomain(domain) && OFFICIAL_REPO_NAME.equals(namespace) ? null : namespace;
  }

  private static String nullifyDefaultTag(@Nullable String tag) {
    return DEFAULT_TAG.equals(tag) ? null : tag;
  }

  private static boolean isDefaultDomain(@Nullable String domain) {
    // Null counts as the default, so every reference without a domain is treated as a Docker Hub
    // one.
    return domain == null ||
           DEFAULT_DOMAIN.equals(domain) ||
           LEGACY_DEFAULT_DOMAIN.equals(domain) ||
           LEGACY_DOCKER_HUB_ADDRESS.equals(domain);
  }

  private static boolean isEmptyOrSpaces(@Nullable String text) {
    return text == null || text.isEmpty() || text.trim().isEmpty();
  }

  private static String substringBeforeLast(@NotNull String str, @NotNull String separator) {
    int pos = str.lastIndexOf(separator);
    return pos < 0 ? str : str.substring(0, pos);
  }

  private static String substringAfterLast(@NotNull String str, @NotNull String separator) {
    int pos = str.lastIndexOf(separator);
    // Returns null rather than an empty string when the separator is absent, leaving the tag and
    // digest unset. "app:" still yields an empty, non-null tag.
    return pos < 0 ? null : str.substring(pos + separator.length());
  }

  private static boolean isDomain(@NotNull String string) {
    // A first segment counts as a registry host only if it is "localhost" or contains a dot or
    // colon, so in "myuser/app" the part "myuser" becomes the namespace.
    return "localhost".equals(string) || string.contains(".") || string.contains(":");
  }
}
