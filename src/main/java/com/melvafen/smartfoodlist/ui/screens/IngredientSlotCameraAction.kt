/*
 * Acts as an ingredient slot's click handler: it writes the slot's index into the shared
 * pendingIdx state, then opens the camera if permission is granted, or asks for the permission
 * otherwise.
 */
package com.melvafen.smartfoodlist.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

// Remembers which ingredient the photo is for, asking for the camera permission if needed
internal class IngredientSlotCameraAction(
    private val idx: Int,
    private val ctx: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
    private val camPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pendingIdx: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        // Set before either launch, so the slot index is already stored when a launcher's result
        // comes back.
        pendingIdx.value = idx
        val hasPerm = ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        if (hasPerm) {
            // The launcher's input type is Void?, so null is the only argument it takes.
            cameraLauncher.launch(null)
        } else {
            // This only asks for the permission and does not open the camera.
            camPermLauncher.launch(Manifest.permission.CAMERA)
        }
    }
}
