/*
 * Holds a customer's visual settings (text and component colors as hex strings, three font
 * resource names and a REST base path) as an object Gson fills through the SerializedName keys,
 * and which Java serialization can also store. Callers get resolved values through three lookups:
 * color() maps an NBStyle.Color to a packed ARGB Int, font() maps an NBStyle.Weight to a Typeface
 * loaded from the app's font resources, and size() maps an NBStyle.Size to a fixed number. Every
 * customer field is nullable, so color() and font() put a companion default in place of any null
 * field. defaultInstance() builds an object whose color and font fields come from those same
 * defaults. The fields are immutable and no other state is shared, so the lookups can be called in
 * any order.
 */
package com.velberel.nemborn_shared.utils.style

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Branding is definable by the Customer
 * ----- Colors ------ (if value is null, we use the Color default)
 * customer_font_color_light_background
 * customer_font_color_dark_background
 * customer_font_color_grayed_text
 * customer_font_color_text_button
 * customer_font_color_textfield_placeholders
 * customer_color_checkin
 * customer_color_checkout
 * customer_color_slider_off_background
 * customer_color_slider_on_background
 * customer_color_login_button
 * customer_color_login_forgot_password
 * customer_color_user_initials_background
 * customer_color_more_menu_header_background
 * customer_color_colored_form_headers
 * customer_color_navigationbar_buttons
 * customer_color_empty_view_header
 * customer_color_badge
 * customer_color_picker_selected_icon_background
 * customer_color_user_selected_values
 * ---- Fonts --------
 * customer_font_light
 * customer_font_regular
 * customer_font_bold
 *
 * */
data class Branding(
    @SerializedName("customer_font_light")
    val customer_font_light: String?,
    @SerializedName("customer_font_regular")
    val customer_font_regular: String?,
    @SerializedName("customer_font_bold")
    val customer_font_bold: String?,
    @SerializedName("customer_font_color_light_background")
    val customer_font_color_light_background: String?,
    @SerializedName("customer_font_color_dark_background")
    val customer_font_color_dark_background: String?,
    @SerializedName("customer_font_color_grayed_text")
    val customer_font_color_grayed_text: String?,
    @SerializedName("customer_font_color_text_button")
    val customer_font_color_text_button: String?,
    @SerializedName("customer_font_color_textfield_placeholders")
    val customer_font_color_textfield_placeholders: String?,
    @SerializedName("customer_color_checkin")
    val customer_color_checkin: String?,
    @SerializedName("customer_color_checkout")
    val customer_color_checkout: String?,
    @SerializedName("customer_color_slider_off_background")
    val customer_color_slider_off_background: String?,
    @SerializedName("customer_color_slider_on_background")
    val customer_color_slider_on_background: String?,
    @SerializedName("customer_color_login_button")
    val customer_color_login_button: String?,
    @SerializedName("customer_color_login_forgot_password")
    val customer_color_login_forgot_password: String?,
    @SerializedName("customer_color_user_initials_background")
    val customer_color_user_initials_background: String?,
    @SerializedName("customer_color_more_menu_header_background")
    val customer_color_more_menu_header_background: String?,
    @SerializedName("customer_color_colored_form_headers")
    val customer_color_colored_form_headers: String?,
    @SerializedName("customer_color_navigationbar_buttons")
    val customer_color_navigationbar_buttons: String?,
    @SerializedName("customer_color_empty_view_header")
    val customer_color_empty_view_header: String?,
    @SerializedName("customer_color_badge")
    val customer_color_badge: String?,
    @SerializedName("customer_color_picker_selected_icon_background")
    val customer_color_picker_selected_icon_background: String?,
    @SerializedName("customer_color_user_selected_values")
    val customer_color_user_selected_values: String?,
    @SerializedName("rest_api_basepath")
    val path_rest_api: String?

) : Serializable {

    // Default values live here as constants so that defaultInstance() and the null fallbacks in
    // color() and font() draw on one source.
    companion object {

        /**
         * Color constants are six hex digits with no leading '#'. color() adds the '#' before
         * parsing, so customer values must use the same bare RRGGBB or AARRGGBB form.
         */
        const val default_brand_color = "4CC0A1"
        const val default_color_text = "444444"
        const val default_color_badge = "FF0000"
        const val default_less_important = "999999"
        const val default_font_color_text_link = "3F8FF7"
        const val default_textfield_placeholder = "ADADAD"
        const val default_color_checkin = "77D772"
        const val default_color_checkout = "3478F8"
        const val default_color_switch_off = "E9E9EB"

        /**
         * font() looks these names up as resource names, so they resolve only if the app package
         * holds font resources with exactly these names.
         */
        const val default_font_name_light = "roboto_light"
        const val default_font_name_regular = "roboto_regular"
        const val default_font_name_bold = "roboto_bold"

        /**
         * Builds a Branding with no null color or font field. Many component colors share
         * default_brand_color, so changing that one constant restyles all of them.
         */
        fun defaultInstance(): Branding {
            return Branding(
                customer_font_light = default_font_name_light,
                customer_font_regular = default_font_name_regular,
                customer_font_bold = default_font_name_bold,

                customer_font_color_light_background = default_color_text,
                customer_font_color_dark_background = default_color_text,
                customer_font_color_grayed_text = default_less_important,
                customer_font_color_text_button = default_font_color_text_link,
                customer_font_color_textfield_placeholders = default_textfield_placeholder,

                customer_color_checkin = default_color_checkin,
                customer_color_checkout = default_color_checkout,

                customer_color_slider_off_background = default_color_switch_off,
                customer_color_slider_on_background = default_brand_color,
                customer_color_login_button = default_brand_color,
                customer_color_login_forgot_password = default_brand_color,
                customer_color_user_initials_background = default_brand_color,
                customer_color_more_menu_header_background = default_brand_color,
                customer_color_colored_form_headers = default_brand_color,
                customer_color_navigationbar_buttons = default_brand_color,
                customer_color_empty_view_header = default_color_text,
                customer_color_badge = default_color_badge,

                customer_color_picker_selected_icon_background = default_brand_color,
                customer_color_user_selected_values = default_brand_color,

                path_rest_api = ""
            )
        }
    }

    // Resolves a semantic color to a packed ARGB Int. The when picks a hex string, either a
    // customer field with a default after ?: or a fixed literal that branding cannot change, and
    // Color.parseColor turns it into an Int. Because the when is an expression over the enum, it
    // must cover every NBStyle.Color constant, so adding a constant fails to compile until a
    // branch is added here.
    fun color(color: NBStyle.Color): Int {
        val colorHex: String = when (color) {
            // When the light-background field is null this yields "000000", which becomes
            // 0xFF000000. The companion default_color_text is not used on this path.
            NBStyle.Color.text_on_light_background -> customer_font_color_light_background ?: "000000"
            NBStyle.Color.text_on_colored_backgroound -> customer_font_color_dark_background ?: "ffffff"
            NBStyle.Color.text_less_important -> customer_font_color_grayed_text ?: default_less_important
            NBStyle.Color.text_placeholder -> customer_font_color_textfield_placeholders ?: default_textfield_placeholder
            NBStyle.Color.text_link -> customer_font_color_text_button ?: default_font_color_text_link
            // Branches that return a literal string (negative text, black, picker backgrounds,
            // sick views, fragment background) ignore the customer fields entirely.
            NBStyle.Color.text_negative -> "E11F23"

            NBStyle.Color.black -> "000000"

            NBStyle.Color.dataPickerModalBackground,
            NBStyle.Color.stringPickerModalBackground -> "F5F5F5"

            NBStyle.Color.sick_end_view_background -> "3478F8"
            NBStyle.Color.sick_prolong_view_background -> "78C7F6"

            // Eight digits are read as AARRGGBB, so the leading 00 gives alpha zero and the color
            // is fully transparent whatever the RGB part holds.
            NBStyle.Color.transparent -> "00FFFFFF"

            NBStyle.Color.fragment_background,
            NBStyle.Color.go_to_top_button_background-> "ffffff"

            NBStyle.Color.checkin -> customer_color_checkin ?: default_color_checkin
            NBStyle.Color.checkout -> customer_color_checkout ?: default_color_checkout // "3478F8"

            NBStyle.Color.switch_on -> customer_color_slider_on_background ?: default_brand_color

            NBStyle.Color.switch_off -> customer_color_slider_off_background ?: default_color_switch_off

            NBStyle.Color.profile_initials_background -> customer_color_user_initials_background ?: default_brand_color

            NBStyle.Color.picker_selected_icon_background -> customer_color_picker_selected_icon_background ?: default_brand_color

            // Both constants resolve to the same customer field, so a customer cannot color them
            // separately.
            NBStyle.Color.user_changed_text,
            NBStyle.Color.user_selected_values-> customer_color_user_selected_values ?: default_brand_color

            NBStyle.Color.navigationbar_buttons -> customer_color_navigationbar_buttons ?: default_brand_color
            NBStyle.Color.more_menu_header -> customer_color_more_menu_header_background ?: default_brand_color
            NBStyle.Color.login_button -> customer_color_login_button ?: default_brand_color
            NBStyle.Color.login_forgot_button ->customer_color_login_forgot_password ?: default_brand_color
            NBStyle.Color.empty_view_header ->customer_color_empty_view_header ?: default_brand_color
            NBStyle.Color.old_form_headers ->customer_color_colored_form_headers ?: default_brand_color
            NBStyle.Color.badge -> customer_color_badge ?: default_color_badge //FF0000

        }
        // parseColor reads a string starting with '#' as hex. For example, "4CC0A1" becomes
        // "#4CC0A1" and yields 0xFF4CC0A1, with full alpha added. A customer value that is not six
        // or eight hex digits makes parseColor throw IllegalArgumentException, which is not caught
        // here.
        return Color.parseColor("#${colorHex}")
    }

    // Resolves a weight to a Typeface by looking up a font resource named after the customer field
    // or the companion default. The result starts as Typeface.DEFAULT and is replaced only when
    // the lookup finds a resource.
    fun font(weight: NBStyle.Weight, context: Context): Typeface? {
        val fontName = when (weight) {
            NBStyle.Weight.light -> customer_font_light ?: default_font_name_light
            NBStyle.Weight.regular -> customer_font_regular ?: default_font_name_regular
            NBStyle.Weight.bold ->  customer_font_bold ?: default_font_name_bold
        }
        var typeface: Typeface? = Typeface.DEFAULT
        // getIdentifier searches the app's own package for a resource of type "font" with this
        // name and returns 0 when none exists. A customer font name must therefore match a bundled
        // font resource name.
        val fontId = context.getResources().getIdentifier(fontName, "font", context.packageName)
        if (fontId != 0) {
            // getFont loads the font from the resource id and its result replaces the default, so
            // the method can return null only if getFont does.
            typeface = ResourcesCompat.getFont(context, fontId)
        }
        return typeface
    }

    // Sizes are fixed numbers chosen only by the enum and do not depend on any branding field. The
    // unit is left to the caller that applies them.
    fun size(size: NBStyle.Size): Float {
        return when (size) {
            NBStyle.Size.text_very_small -> 8f
            NBStyle.Size.text_small -> 12f
            NBStyle.Size.text_block -> 14f
            NBStyle.Size.feed_text_block -> 15f
            NBStyle.Size.text_medium -> 16f
            NBStyle.Size.text_normal -> 18f
            // button_text_normal and text_normal both map to 18, but as separate branches they can
            // be changed independently.
            NBStyle.Size.button_text_normal -> 18f
            NBStyle.Size.text_title_medium -> 20f
            NBStyle.Size.text_title_large -> 24f
            // tabbar_items at 10 sits between text_very_small (8) and text_small (12), although it
            // is listed last.
            NBStyle.Size.tabbar_items -> 10f
        }
    }
}
