package androidx.core.text

import android.text.TextUtils

/**
 * 将文本进行html转义
 */
inline fun String.htmlEncode(): String = TextUtils.htmlEncode(this)
