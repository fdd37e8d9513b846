// Stand-in for Anko Commons 0.10 runOnUiThread (org.jetbrains.anko.runOnUiThread): runs the block on the
// main thread - at once when already there, else posted to it.
@file:JvmName("AsyncKt")
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else mainHandler.post { f() }
}
