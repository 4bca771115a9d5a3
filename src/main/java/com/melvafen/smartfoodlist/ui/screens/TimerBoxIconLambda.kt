/*
 * Fixes the running flag at construction; invoking it within a composition draws the matching
 * filled Material icon.
 */
package com.melvafen.smartfoodlist.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Timer button icon: stop while the timer runs, play otherwise.
private class TimerBoxIconLambda(private val running: Boolean) {
    @Composable
    operator fun invoke() {
        // Null is passed as the content description, leaving the icon without an accessibility
        // label.
        Icon(
            if (running) {
                Icons.Filled.Stop
            } else {
                Icons.Filled.PlayArrow
            }, null
        )
    }
}
