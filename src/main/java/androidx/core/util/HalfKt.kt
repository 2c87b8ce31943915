/*
 * Provides extension shortcuts that turn strings, shorts, doubles and floats into Half values on
 * API 26 and later.
 */
package androidx.core.util

import android.os.Build
import android.util.Half

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
inline fun String.toHalf(): Half = Half.valueOf(this)

@RequiresApi(Build.VERSION_CODES.O)
inline fun Short.toHalf(): Half = Half.valueOf(this)

/**
 * The double is first narrowed to float, then passed to the Half conversion.
 */
@RequiresApi(Build.VERSION_CODES.O)
inline fun Double.toHalf(): Half = Half.valueOf(this.toFloat())

@RequiresApi(Build.VERSION_CODES.O)
inline fun Float.toHalf(): Half = Half.valueOf(this)
