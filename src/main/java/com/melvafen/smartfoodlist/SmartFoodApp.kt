package com.melvafen.smartfoodlist

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** Application entry point, annotated for Hilt dependency injection. */
@HiltAndroidApp(Application::class)
class SmartFoodApp : Hilt_SmartFoodApp()
