// Stand-in for the IDE host's CredentialsType: a kind of remote SDK credentials.
package com.intellij.remote

abstract class CredentialsType<T>
