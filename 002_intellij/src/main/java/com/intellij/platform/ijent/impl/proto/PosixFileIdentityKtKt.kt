/*
 * Top-level builders for PosixFileIdentity: one starts from an empty builder, the other from an
 * existing message's toBuilder(), and both run a block on the Dsl.
 */
@file:JvmName("PosixFileIdentityKtKt")

package com.intellij.platform.ijent.impl.proto

@JvmName("-initializeposixFileIdentity")
inline fun posixFileIdentity(block: PosixFileIdentityKt.Dsl.() -> Unit): PosixFileIdentity =
  PosixFileIdentityKt.Dsl._create(PosixFileIdentity.newBuilder()).apply { block() }._build()
inline fun PosixFileIdentity.copy(block: PosixFileIdentityKt.Dsl.() -> Unit): PosixFileIdentity =
  PosixFileIdentityKt.Dsl._create(this.toBuilder()).apply { block() }._build()
