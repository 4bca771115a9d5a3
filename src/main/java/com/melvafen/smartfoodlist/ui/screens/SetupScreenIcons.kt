package com.melvafen.smartfoodlist.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

// The setup screen's fixed composable pieces.
internal object SetupScreenIcons {
    // Camera scan
    val cameraScan: @Composable () -> Unit = {
        Icon(Icons.Default.CameraAlt, "Scansiona con fotocamera",
            tint = MaterialTheme.colorScheme.tertiary)
    }
}
