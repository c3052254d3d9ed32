/*
 * Applies one branding theme to Android views, taking every color, font weight and text size from
 * the Branding object held in the companion. loadBrand fills that object from a raw JSON resource
 * and keeps the context that Weight.typeface needs. Until loadBrand runs, the default branding is
 * used and every typeface lookup returns null. The Color, Weight and Size enums ask the current
 * brand each time they are read, so reLoadBrand changes what later styling calls produce but
 * leaves views that were already styled as they are. All text sizes are applied in scaled pixels.
 */
package com.velberel.nemborn_shared.utils.style

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.velberel.nemborn_shared.utils.other.StringUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

class NBStyle {

    companion object {

        /**
         * Starts as the default branding so the enums resolve before loadBrand runs, and is
         * replaced whole by loadBrand or reLoadBrand.
         */
        private var brand = Branding.defaultInstance()
        /**
         * Only loadBrand sets this, and Weight.typeface returns null while it is unset.
         */
        private var context: Context? = null

        //region Public functions

        fun brand(): Branding {
            return brand
        }

        fun actionbar(bar: ActionBar) {
            // The action bar background uses the same header color as the status bar in
            // styleStatusBar.
            bar.setBackgroundDrawable(ColorDrawable(brand.color(NBStyle.Color.more_menu_header)))
        }

        @JvmStatic
        fun backgroundColor(view: View, color: Color) {
            view.setBackgroundColor(color.intValue())
        }

        @JvmStatic
        fun button(btn: Button, weight: Weight, size: Size, color: Color, background: Color = Color.transparent) {
            btn.typeface = weight.typeface()
            btn.setTextColor(color.intValue())
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.value())
            btn.setBackgroundColor(background.intValue())
        }

        /**
         * A Kotlin call with four arguments resolves to this overload rather than to the one with
         * a default value, and like that default it clears the background to transparent.
         */
        @JvmStatic
        fun button(btn: Button, weight: Weight, size: Size, color: Color) {
            btn.typeface = weight.typeface()
            btn.setTextColor(color.intValue())
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.value())
            btn.setBackgroundColor(Color.transparent.intValue())
        }

        fun loadBrand(context: Context) {
            this.context = context
            // Gson maps the JSON text of the raw resource named branding_style onto a new
            // Branding, which replaces the current one.
            val json = StringUtil.getJsonStringFromRaw("branding_style", context)
            brand = Gson().fromJson(json, Branding::class.java)
        }

        @JvmStatic
        fun menuItem(mi: MenuItem, weight: Weight, size: Size, color: Color) {

            // Size is never applied here. Only the typeface and the color are set, and the title
            // is left unchanged when the typeface is null, as it is before loadBrand.
            val title = mi.title.toString()

            val font = weight.typeface()
            if (font != null) {

                val string = SpannableString(title)
                // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted later at the end of the title takes
                // the font too, but text inserted at the start does not.
                string.setSpan(CustomTypefaceSpan(font), 0, title.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                string.setSpan(ForegroundColorSpan(color.intValue()), 0, string.length, 0)
                mi.title = string
            }
        }

        @JvmStatic
        fun radioButton(rb: RadioButton, weight: Weight, size: Size, color: Color) {
            rb.typeface = weight.typeface()
            rb.setTextColor(color.intValue())
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.value())
        }

        /**
         * Swaps in a new brand and recolors the status bar at once. Other views keep their old
         * colors and fonts until they are styled again.
         */
        fun reLoadBrand(brand: Branding, activity: Activity) {
            this.brand = brand
            styleStatusBar(activity)
        }

        fun styleStatusBar(activity: Activity) {
            val window = activity.window
            window.statusBarColor = Color.more_menu_header.intValue()
        }

        /**
         * The weight, size and color arguments style only the text. The thumb is always tinted
         * navigationbar_buttons, and the track is tinted switch_off or switch_on depending on
         * whether the switch is checked.
         */
        @JvmStatic
        fun swi(swc: Switch, weight: Weight, size: Size, color: Color) {
            swc.typeface = weight.typeface()
            swc.setTextColor(color.intValue())
            swc.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.value())

            val uncheckColor = Color.switch_off.intValue()
            val checkColor = Color.switch_on.intValue()
            val trackColors = intArrayOf(uncheckColor, checkColor)

            val tintColor = Color.navigationbar_buttons.intValue()
            val thumbColors = intArrayOf(tintColor, tintColor)

            // A negated attribute matches when the switch is not checked. The entries here line up
            // index for index with the color arrays, and ColorStateList uses the first state set
            // that matches.
            val states = arrayOf(intArrayOf(-android.R.attr.state_checked), // unchecked
                    intArrayOf(android.R.attr.state_checked)   // checked
            )

            val myThumbDrawable = swc.thumbDrawable
            val myTrackDrawable = swc.trackDrawable

            // Tinting is skipped for a switch that has no thumb or track drawable.
            if (myThumbDrawable != null) {
                val tintThumb = ColorStateList(states, thumbColors)
                DrawableCompat.setTintList(DrawableCompat.wrap(myThumbDrawable), tintThumb)
            }

            if (myTrackDrawable != null) {
                val tintTrack = ColorStateList(states, trackColors)
                DrawableCompat.setTintList(DrawableCompat.wrap(myTrackDrawable), tintTrack)
            }
        }

        /**
         * Gives the AppCompat switch the same text styling and thumb and track tinting as the
         * Switch overload above.
         */
        @JvmStatic
        fun swi(swc: SwitchCompat, weight: Weight, size: Size, color: Color) {
            swc.typeface = weight.typeface()
            swc.setTextColor(color.intValue())
            swc.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.value())

            val uncheckColor = Color.switch_off.intValue()
            val checkColor = Color.switch_on.intValue()
            val trackColors = intArrayOf(uncheckColor, checkColor)

            val tintColor = Color.navigationbar_buttons.intValue()
            val thumbColors = intArrayOf(tintColor, tintColor)

            val states = arrayOf(intArrayOf(-android.R.attr.state_checked), // unchecked
                    intArrayOf(android.R.attr.state_checked)   // checked
            )

            val myThumbDrawable = swc.thumbDrawable
            val myTrackDrawable = swc.trackDrawable

            if (myThumbDrawable != null) {
                val tintThumb = ColorStateList(states, thumbColors)
                DrawableCompat.setTintList(DrawableCompat.wrap(myThumbDrawable), tintThumb)
            }

            if (myTrackDrawable != null) {
                val tintTrack = ColorStateList(states, trackColors)
                DrawableCompat.setTintList(DrawableCompat.wrap(myTrackDrawable), tintTrack)
            }
        }

        @JvmStatic
        fun textView(txt: TextInputLayout) {
            // Only the typeface is set, and it is always the light weight whatever the caller
            // wants.
            txt.typeface =  Weight.light.typeface()
        }


        @JvmStatic
        fun textView(txt: TextInputEditText, weight: Weight, size: Size, color: Color) {
            txt.typeface =  weight.typeface()
            txt.setTextColor(color.intValue())
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.value())
        }


        @JvmStatic
        fun textView(txt: TextView, weight: Weight, size: Size, color: Color) {
            txt.typeface =  weight.typeface()
            txt.setTextColor(color.intValue())
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.value())
        }

        //endregion

    }

    /**
     * Each constant is a key into the brand's color table, so intValue follows whatever brand is
     * current when it is called.
     */
    enum class Color {
        text_on_light_background,
        text_on_colored_backgroound,
        text_less_important,
        text_link,
        text_placeholder,
        text_negative,
        black,
        dataPickerModalBackground,
        stringPickerModalBackground,
        user_changed_text,
        sick_end_view_background,
        sick_prolong_view_background,
        transparent,
        checkin,
        checkout,
        switch_on,
        switch_off,
        profile_initials_background,
        navigationbar_buttons,
        more_menu_header,
        login_button,
        login_forgot_button,
        empty_view_header,
        old_form_headers,
        badge,
        go_to_top_button_background,
        fragment_background,
        picker_selected_icon_background,
        user_selected_values;

        fun intValue(): Int {
            return brand.color(this)
        }
    }

    enum class Weight {
        light,
        regular,
        bold;

        fun typeface(): Typeface? {
            // The result is null until loadBrand has stored a context, and callers pass that null
            // straight on to the view.
            return if (context != null) brand.font(this, context!!) else null
        }
    }

    enum class Size {
        text_title_medium,
        text_normal,
        text_medium,
        text_block,
        text_small,
        tabbar_items,
        text_title_large,
        button_text_normal,
        feed_text_block,
        text_very_small;

        /**
         * The styling functions above apply this number as a size in scaled pixels.
         */
        fun value(): Float {
            return brand.size(this)
        }
    }
}
