/*
 * Holds one fixed hexadecimal string as a compile-time constant.
 */
package com.intellij.platform.ijent.impl.proto

object IjentProtobufHash {
  //language=TEXT
  const val ijentProtobufHash: String = "3efe29027153223d48dd83017ac1600c982c16e583e83be3b6f47b9b5d696237"
}
