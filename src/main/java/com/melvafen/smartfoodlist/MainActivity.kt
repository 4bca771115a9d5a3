/*
 * Hosts the whole Compose interface: Hilt injects the activity, and onCreate calls the base first,
 * then sets SmartFoodRoot as content.
 */
package com.melvafen.smartfoodlist

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SmartFoodRoot() }
    }
}
