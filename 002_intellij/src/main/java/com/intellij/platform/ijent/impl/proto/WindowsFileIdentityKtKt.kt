package com.intellij.platform.ijent.impl.proto
