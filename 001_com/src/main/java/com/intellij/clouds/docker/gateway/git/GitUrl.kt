package com.intellij.clouds.docker.gateway.git

/** A repository URL (`scheme://[user@]host/path`) with its user apart; a URL with no scheme is all [rest]. */
internal data class GitUrl(val scheme: String?, val username: String?, val rest: String) {
  override fun toString(): String = (scheme?.let { "$it://" } ?: "") + (username?.let { "$it@" } ?: "") + rest

  companion object {
    fun from(url: String): GitUrl {
      val scheme = url.substringBefore("://", "").ifEmpty { null }
      val authorityAndPath = if (scheme == null) url else url.substringAfter("://")
      val user = authorityAndPath.substringBefore('/').substringBeforeLast('@', "").ifEmpty { null }
      return GitUrl(scheme, user, if (user == null) authorityAndPath else authorityAndPath.removePrefix("$user@"))
    }
  }
}
