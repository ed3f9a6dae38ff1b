package com.intellij.station.core.discovery

/** A live discovery connection to the launcher app. */
interface StationConnection
