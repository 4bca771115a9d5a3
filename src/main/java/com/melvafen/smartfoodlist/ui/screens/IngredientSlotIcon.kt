/*
 * Picks, per ingredient slot, between a small progress spinner and a camera IconButton by
 * comparing this slot's index with the recognizing index in the observed UI state. The click
 * handler is built from the context, both launchers and the shared pending-index holder.
 */
package com.melvafen.smartfoodlist.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvafen.smartfoodlist.viewmodel.UiState

// Camera button inside each ingredient slot. Shows a spinner while that slot is being
// recognized, otherwise the camera button.
internal class IngredientSlotIcon(
    private val idx: Int,
    private val uiState: State<UiState>,
    private val ctx: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
    private val camPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingIdx: MutableState<Int?>,
) {
    @Composable
    operator fun invoke() {
        // Reading State.value inside this composable subscribes it, so a change to recognizingIdx
        // recomposes the icon.
        val ui = uiState.value
        // Only the matching slot spins; with recognizingIdx 2, slot 2 shows the spinner while
        // others keep buttons.
        if (ui.recognizingIdx == idx) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
        } else {
            IconButton(
                onClick = IngredientSlotCameraAction(idx, ctx, cameraLauncher, camPermLauncher, pendingIdx),
                content = SetupScreenIcons.cameraScan,
            )
        }
    }
}
