package app.arcana.drama

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

/**
 * Process-global cache for the lava textures (base, glow and noise). Each is decoded once
 * from res/drawable on first use and reused afterwards.
 */
object LavaTex {
    /**
     * Each stays null until its first call, then holds that decode; later Resources arguments are
     * ignored.
     */
    private var base: ImageBitmap? = null
    private var glow: ImageBitmap? = null
    private var noise: Bitmap? = null

    fun base(r: Resources): ImageBitmap = base
        ?: BitmapFactory.decodeResource(r, R.drawable.lava_base).asImageBitmap().also { base = it }

    fun glow(r: Resources): ImageBitmap = glow
        ?: BitmapFactory.decodeResource(r, R.drawable.lava_glow).asImageBitmap().also { glow = it }

    /**
     * Kept as an Android Bitmap, not converted like base and glow.
     */
    fun noise(r: Resources) = noise
        ?: BitmapFactory.decodeResource(r, R.drawable.lava_noise).also { noise = it }
}
