package com.intellij.station.core.services

import com.intellij.platform.diagnostic.telemetry.Scope

/** The telemetry scope of the discovery of the IDE by the launcher app. */
val DISCOVERY: Scope = Scope("station.discovery")
