package core

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import common.ColorResolver

/** Colour int of a colour resource, in this fragment's context. */
@ColorInt
fun Fragment.resolveColor(@ColorRes id: Int): Int = ColorResolver.resolve(this, id)
