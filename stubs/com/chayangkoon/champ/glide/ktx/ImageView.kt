// Stand-in for com.chayangkoon.champ:glide-ktx, which no registry here serves: hands on to Glide.
package com.chayangkoon.champ.glide.ktx

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.clear() = Glide.with(this).clear(this)
