package com.intellij.platform.settings.v2

import com.intellij.lang.Language
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
val LANGUAGE: SettingsKey<Language> = SettingsKey("platform.language", Language.ANY, LanguageSerializer, true)
