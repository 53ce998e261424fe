/*
 * Builds a faded "i" badge: a bold TextView gets an oval black drawable from createBackground as
 * its background, and the whole view is then dimmed.
 */
package com.ironsource.sdk.infoicon

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

class InfoIcon {

    companion object Factory {

        private fun createBackground(): GradientDrawable = GradientDrawable().apply {
            // The oval fills the view's bounds, so it is a true circle only when the view's width
            // equals its height.
            shape = GradientDrawable.OVAL
            val color = Color.parseColor("#000000")
            setColor(color)
        }

        // Small translucent "i" badge drawn on a black circle.
        internal fun createInfoView(context: Context): View {
            return TextView(context).apply {
                text = "i"
                typeface = Typeface.DEFAULT_BOLD
                textSize = 15f
                background = createBackground()
                // Alpha applies to the whole view, so the background and the white text both draw
                // at 20% opacity.
                alpha = 0.2f
                // These padding values are in pixels, not dp, so the badge's width varies with
                // screen density.
                setPadding(21,0,21,0)

                val textColor = Color.parseColor("#FFFFFF")
                setTextColor(textColor)
            }
        }
    }
}
