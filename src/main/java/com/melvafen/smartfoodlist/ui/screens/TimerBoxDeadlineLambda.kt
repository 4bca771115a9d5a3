/*
 * Acts as a no-argument factory: each invocation yields a new Compose long state holding zero.
 */
package com.melvafen.smartfoodlist.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf

private object TimerBoxDeadlineLambda: Function0<MutableLongState> {
    override fun invoke(): MutableLongState {
        return mutableLongStateOf(0L)
    }
}
