// Stand-in for the IDE host's CredentialsLanguageContribution: what a language adds to a kind of remote SDK credentials.
package com.intellij.remote.ext

interface CredentialsLanguageContribution
