package ir.vellavel.progressbar.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import kotlin.math.min

// Average ARGB color of all pixels; opaque alpha when the bitmap has no alpha channel.
fun Bitmap?.getColor(): Int {
    if (this == null) return 0
    var redColors = 0L
    var greenColors = 0L
    var blueColors = 0L
    var alphaColors = 0L
    val hasAlpha = hasAlpha()
    val pixelCount: Int = width * height
    val pixels = IntArray(pixelCount)
    getPixels(pixels, 0, width, 0, 0, width, height)
    for (y in 0 until height) {
        for (x in 0 until width) {
            val pixel = pixels[x + y * width]
            redColors += pixel shr 16 and 0xFF
            greenColors += pixel shr 8 and 0xFF
            blueColors += pixel and 0xFF
            // ushr keeps the alpha byte unsigned; shr would sign-extend it and make alpha of 128
            // or more negative.
            if (hasAlpha) alphaColors += pixel ushr 24
        }
    }
    return Color.argb(
        if (hasAlpha) (alphaColors / pixelCount).toInt() else 255,
        (redColors / pixelCount).toInt(),
        (greenColors / pixelCount).toInt(),
        (blueColors / pixelCount).toInt()
    )
}

// Square bounds inside the view's padding, inset by the stroke width.
fun View.getBoundRectF(strokeWidth: Float): RectF {
    val viewWidth = width - paddingLeft - paddingRight
    val viewHeight = height - paddingTop - paddingBottom
    val size = min(viewWidth, viewHeight)
    // The slack is split on both sides, centring the square: a 300x200 view with no padding gives
    // size 200, left 50, top 0.
    val left = paddingLeft + (viewWidth - size) / 2
    val top = paddingTop + (viewHeight - size) / 2
    // With size 200 and stroke 10, the rect is 180 wide.
    return RectF(
        left + strokeWidth,
        top + strokeWidth,
        left + size - strokeWidth,
        top + size - strokeWidth
    )
}
