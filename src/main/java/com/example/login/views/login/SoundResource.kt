package com.example.login.views.login

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes
import com.welvovel.R

/**
 * Sounds the app plays, each a raw resource.
 */
enum class SoundResource(@RawRes val resId: Int) {
    UI_NOTIFY_SOFT(R.raw.ui_notify_soft),
}

/**
 * Plays the sound once; the player is released when it has finished.
 */
fun Context.playSound(sound: SoundResource) {
    MediaPlayer.create(this, sound.resId)?.apply {
        setOnCompletionListener { it.release() }
        start()
    }
}
