/*
 * Loads a drawable resource into an ImageView through Glide, cropped to a circle.
 */
package com.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object GlideHelper {
    fun setRoundPicture(c: Context, iv: ImageView, resId: Int) {
        Glide.with(c).load(resId).apply(RequestOptions.circleCropTransform()).into(iv)
    }
}
