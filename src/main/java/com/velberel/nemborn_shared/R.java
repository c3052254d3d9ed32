package com.velberel.nemborn_shared;

public final class R {

    public static final class array {
        public static final int days = 2130903043;
        public static final int holiday_period_header_type = 2130903047;
        public static final int holiday_period_type = 2130903048;
        public static final int illnesses = 2130903049;
        public static final int material_calendar_day_abbreviations_array = 2130903050;
        public static final int material_calendar_months_array = 2130903051;
        public static final int pickup_types = 2130903052;
        public static final int pref_language = 2130903053;
        public static final int pref_language_code;
        public static final int pref_permissions_levels = 2130903055;
        public static final int pref_permissions_levels_values = 2130903056;

        static {
            pref_language_code = 2130903054;
        }

        private array() {
        }
    }

    public static final class attr {
        public static final int clearOnDoubleClick = 2130968824;
        public static final int fab_addButtonColorNormal = 2130969097;
        public static final int fab_addButtonColorPressed = 2130969098;
        public static final int fab_addButtonPlusIconColor = 2130969099;
        public static final int fab_addButtonSize = 2130969100;
        public static final int fab_addButtonStrokeVisible = 2130969101;
        public static final int fab_colorDisabled = 2130969102;
        public static final int fab_colorNormal = 2130969103;
        public static final int fab_colorPressed = 2130969104;
        public static final int fab_expandDirection = 2130969105;
        public static final int fab_icon = 2130969106;
        public static final int fab_labelStyle = 2130969107;
        public static final int fab_labelsPosition = 2130969108;
        public static final int fab_plusIconColor = 2130969109;
        public static final int fab_size = 2130969110;
        public static final int fab_stroke_visible = 2130969111;
        public static final int fab_title = 2130969112;
        public static final int image = 2130969215;
        public static final int nemplads_offerAvailableFromTitle = 2130969518;
        public static final int nemplads_offerAvailableFromValue = 2130969519;
        public static final int nemplads_offerAvailableToTitle = 2130969520;
        public static final int nemplads_offerAvailableToValue = 2130969521;
        public static final int nemplads_row_id2 = 2130969522;
        public static final int nemplads_row_tv1 = 2130969523;
        public static final int nemplads_row_tv2 = 2130969524;
        public static final int penColor = 2130969562;
        public static final int penMaxWidth = 2130969563;
        public static final int penMinWidth = 2130969564;
        public static final int prefix = 2130969596;
        public static final int rrb_backgroundColor = 2130969634;
        public static final int rrb_checked = 2130969635;
        public static final int rrb_drawable = 2130969636;
        public static final int rrb_drawableGravity = 2130969637;
        public static final int rrb_drawableHeight = 2130969638;
        public static final int rrb_drawablePadding = 2130969639;
        public static final int rrb_drawableTint = 2130969640;
        public static final int rrb_drawableTintTo = 2130969641;
        public static final int rrb_drawableWidth = 2130969642;
        public static final int rrb_ripple = 2130969643;
        public static final int rrb_rippleColor = 2130969644;
        public static final int rrb_selectorColor = 2130969645;
        public static final int rrb_text = 2130969646;
        public static final int rrb_textColor = 2130969647;
        public static final int rrb_textColorTo = 2130969648;
        public static final int rrb_textFillSpace = 2130969649;
        public static final int rrb_textGravity = 2130969650;
        public static final int rrb_textSize = 2130969651;
        public static final int rrb_textStyle = 2130969652;
        public static final int rrb_textTypeface = 2130969653;
        public static final int rrb_textTypefacePath = 2130969654;
        public static final int rrbg_animate = 2130969655;
        public static final int rrbg_animateDrawables_duration = 2130969656;
        public static final int rrbg_animateDrawables_enter = 2130969657;
        public static final int rrbg_animateDrawables_enterDuration = 2130969658;
        public static final int rrbg_animateDrawables_exit = 2130969659;
        public static final int rrbg_animateDrawables_exitDuration = 2130969660;
        public static final int rrbg_animateDrawables_scale = 2130969661;
        public static final int rrbg_animateDrawables_tintColorFrom = 2130969662;
        public static final int rrbg_animateDrawables_tintColorFrom_duration = 2130969663;
        public static final int rrbg_animateDrawables_tintColorTo = 2130969664;
        public static final int rrbg_animateDrawables_tintColorTo_duration = 2130969665;
        public static final int rrbg_animateDrawables_tintColor_duration = 2130969666;
        public static final int rrbg_animateSelector = 2130969667;
        public static final int rrbg_animateSelector_delay = 2130969668;
        public static final int rrbg_animateSelector_duration = 2130969669;
        public static final int rrbg_animateTexts_duration = 2130969670;
        public static final int rrbg_animateTexts_enter = 2130969671;
        public static final int rrbg_animateTexts_enterDuration = 2130969672;
        public static final int rrbg_animateTexts_exit = 2130969673;
        public static final int rrbg_animateTexts_exitDuration = 2130969674;
        public static final int rrbg_animateTexts_scale = 2130969675;
        public static final int rrbg_animateTexts_textColorFrom = 2130969676;
        public static final int rrbg_animateTexts_textColorFrom_duration = 2130969677;
        public static final int rrbg_animateTexts_textColorTo = 2130969678;
        public static final int rrbg_animateTexts_textColorTo_duration = 2130969679;
        public static final int rrbg_animateTexts_textColor_duration = 2130969680;
        public static final int rrbg_backgroundColor = 2130969681;
        public static final int rrbg_borderColor = 2130969682;
        public static final int rrbg_borderSize = 2130969683;
        public static final int rrbg_bottomLineBringToFront = 2130969684;
        public static final int rrbg_bottomLineColor = 2130969685;
        public static final int rrbg_bottomLineRadius = 2130969686;
        public static final int rrbg_bottomLineSize = 2130969687;
        public static final int rrbg_buttonsPadding = 2130969688;
        public static final int rrbg_buttonsPaddingBottom = 2130969689;
        public static final int rrbg_buttonsPaddingLeft = 2130969690;
        public static final int rrbg_buttonsPaddingRight = 2130969691;
        public static final int rrbg_buttonsPaddingTop = 2130969692;
        public static final int rrbg_checkedButton = 2130969693;
        public static final int rrbg_checkedPosition = 2130969694;
        public static final int rrbg_dividerColor = 2130969695;
        public static final int rrbg_dividerPadding = 2130969696;
        public static final int rrbg_dividerRadius = 2130969697;
        public static final int rrbg_dividerSize = 2130969698;
        public static final int rrbg_enableDeselection = 2130969699;
        public static final int rrbg_radius = 2130969700;
        public static final int rrbg_selectorAboveOfBottomLine = 2130969701;
        public static final int rrbg_selectorAnimationType = 2130969702;
        public static final int rrbg_selectorBottom = 2130969703;
        public static final int rrbg_selectorBringToFront = 2130969704;
        public static final int rrbg_selectorColor = 2130969705;
        public static final int rrbg_selectorDividerColor = 2130969706;
        public static final int rrbg_selectorDividerPadding = 2130969707;
        public static final int rrbg_selectorDividerRadius = 2130969708;
        public static final int rrbg_selectorDividerSize = 2130969709;
        public static final int rrbg_selectorFullSize = 2130969710;
        public static final int rrbg_selectorRadius = 2130969711;
        public static final int rrbg_selectorSize = 2130969712;
        public static final int rrbg_selectorTop = 2130969713;
        public static final int sb_handlerColor = 2130969715;
        public static final int sb_horizontal = 2130969716;
        public static final int sb_indicatorColor = 2130969717;
        public static final int sb_indicatorTextColor = 2130969718;
        public static final int srb_backgroundColor = 2130969809;
        public static final int srb_borderColor = 2130969810;
        public static final int srb_drawBorderEnabled = 2130969811;
        public static final int srb_fillColor = 2130969812;
        public static final int srb_gravity = 2130969813;
        public static final int srb_isIndicator = 2130969814;
        public static final int srb_maxStarSize = 2130969815;
        public static final int srb_numberOfStars = 2130969816;
        public static final int srb_pressedBackgroundColor = 2130969817;
        public static final int srb_pressedBorderColor = 2130969818;
        public static final int srb_pressedFillColor = 2130969819;
        public static final int srb_pressedStarBackgroundColor = 2130969820;
        public static final int srb_rating = 2130969821;
        public static final int srb_starBackgroundColor = 2130969822;
        public static final int srb_starBorderWidth = 2130969823;
        public static final int srb_starCornerRadius = 2130969824;
        public static final int srb_starSize = 2130969825;
        public static final int srb_starsSeparation = 2130969826;
        public static final int srb_stepSize = 2130969827;
        public static final int stuckShadowDrawable = 2130969852;
        public static final int stuckShadowHeight = 2130969853;
        public static final int suffix = 2130969865;
        public static final int text = 2130969916;
        public static final int ucrop_artv_ratio_title = 2130970062;
        public static final int ucrop_artv_ratio_x = 2130970063;
        public static final int ucrop_artv_ratio_y = 2130970064;
        public static final int ucrop_aspect_ratio_x = 2130970065;
        public static final int ucrop_aspect_ratio_y = 2130970066;
        public static final int ucrop_circle_dimmed_layer = 2130970067;
        public static final int ucrop_dimmed_color = 2130970068;
        public static final int ucrop_frame_color = 2130970069;
        public static final int ucrop_frame_stroke_size = 2130970070;
        public static final int ucrop_grid_color = 2130970071;
        public static final int ucrop_grid_column_count = 2130970072;
        public static final int ucrop_grid_row_count = 2130970073;
        public static final int ucrop_grid_stroke_size = 2130970074;
        public static final int ucrop_show_frame = 2130970075;
        public static final int ucrop_show_grid = 2130970076;
        public static final int ucrop_show_oval_crop_frame = 2130970077;
        public static final int velocityFilterWeight = 2130970097;

        private attr() {
        }
    }

    public static final class color {
        public static final int azure_blue;
        public static final int background_light_gray = 2131099687;
        public static final int box_header_gradient_end = 2131099692;
        public static final int box_header_gradient_start = 2131099693;
        public static final int button_text_blue = 2131099707;
        public static final int closedRed;
        public static final int colorBlack = 2131099725;
        public static final int colorLightGray = 2131099726;
        public static final int colorPrimary = 2131099727;
        public static final int colorPrimaryDark = 2131099728;
        public static final int colorWhite = 2131099729;
        public static final int customer_brand_color = 2131099743;
        public static final int delete_background = 2131099746;
        public static final int dialog_choose_icon_color = 2131099785;
        public static final int dialog_choose_text_color = 2131099786;
        public static final int extend_illness = 2131099803;
        public static final int form_view_background = 2131099806;
        public static final int form_view_seperator = 2131099807;
        public static final int gallery_media_description_background = 2131099808;
        public static final int generic_form_placeholder_text;
        public static final int generic_form_selected_text;
        public static final int image_text_overlay_backgroud = 2131099817;
        public static final int light_gray;
        public static final int login_gradient_end = 2131099821;
        public static final int login_gradient_start = 2131099822;
        public static final int main;
        public static final int nemborn_green = 2131100485;
        public static final int real_black = 2131100503;
        public static final int real_white = 2131100504;
        public static final int standard_black_text = 2131100513;
        public static final int standard_grey_text = 2131100514;
        public static final int tabbar_background_color = 2131100521;
        public static final int text_header_black = 2131100522;
        public static final int text_normal_black = 2131100524;
        public static final int topbar_background = 2131100528;
        public static final int ucrop_color_active_aspect_ratio = 2131100530;
        public static final int ucrop_color_active_controls_color;
        public static final int ucrop_color_black = 2131100532;
        public static final int ucrop_color_blaze_orange = 2131100533;
        public static final int ucrop_color_crop_background;
        public static final int ucrop_color_default_crop_frame;
        public static final int ucrop_color_default_crop_grid;
        public static final int ucrop_color_default_dimmed;
        public static final int ucrop_color_default_logo;
        public static final int ucrop_color_ebony_clay = 2131100539;
        public static final int ucrop_color_heather = 2131100540;
        public static final int ucrop_color_inactive_aspect_ratio = 2131100541;
        public static final int ucrop_color_inactive_controls_color = 2131100542;
        public static final int ucrop_color_progress_wheel_line;
        public static final int ucrop_color_statusbar;
        public static final int ucrop_color_toolbar;
        public static final int ucrop_color_toolbar_widget;
        public static final int ucrop_color_white = 2131100547;
        public static final int ucrop_color_widget;
        public static final int ucrop_color_widget_active;
        public static final int ucrop_color_widget_background = 2131100550;
        public static final int ucrop_color_widget_rotate_angle = 2131100551;
        public static final int ucrop_color_widget_rotate_mid_line;
        public static final int ucrop_color_widget_text = 2131100553;
        public static final int ucrop_scale_text_view_selector = 2131100554;
        public static final int white;

        static {
            azure_blue = 2131099682;
            closedRed = 2131099723;
            generic_form_placeholder_text = 2131099809;
            generic_form_selected_text = 2131099810;
            light_gray = 2131099819;
            main = 2131100257;
            ucrop_color_active_controls_color = 2131100531;
            ucrop_color_crop_background = 2131100534;
            ucrop_color_default_crop_frame = 2131100535;
            ucrop_color_default_crop_grid = 2131100536;
            ucrop_color_default_dimmed = 2131100537;
            ucrop_color_default_logo = 2131100538;
            ucrop_color_progress_wheel_line = 2131100543;
            ucrop_color_statusbar = 2131100544;
            ucrop_color_toolbar = 2131100545;
            ucrop_color_toolbar_widget = 2131100546;
            ucrop_color_widget = 2131100548;
            ucrop_color_widget_active = 2131100549;
            ucrop_color_widget_rotate_mid_line = 2131100552;
            white = 2131100555;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int bottom_margin_dotholder = 2131165268;
        public static final int box_header_horizontal_padding = 2131165269;
        public static final int box_header_vertical_padding = 2131165270;
        public static final int box_vertical_margin = 2131165271;
        public static final int child_select_height = 2131165277;
        public static final int collage_height = 2131165279;
        public static final int divider_size = 2131165340;
        public static final int fab_actions_spacing = 2131165376;
        public static final int fab_icon_size = 2131165377;
        public static final int fab_labels_margin = 2131165378;
        public static final int fab_margin = 2131165379;
        public static final int fab_plus_icon_size = 2131165380;
        public static final int fab_plus_icon_stroke = 2131165381;
        public static final int fab_shadow_offset = 2131165382;
        public static final int fab_shadow_radius = 2131165383;
        public static final int fab_size_mini = 2131165384;
        public static final int fab_size_normal = 2131165385;
        public static final int fab_stroke_width = 2131165386;
        public static final int feed_margin_between_views = 2131165390;
        public static final int feed_read_by_text_begin = 2131165391;
        public static final int form_view_default_margin_between_views_in_form = 2131165393;
        public static final int form_view_default_margin_bottom = 2131165394;
        public static final int form_view_default_margin_end = 2131165395;
        public static final int form_view_default_margin_start = 2131165396;
        public static final int form_view_default_margin_top = 2131165397;
        public static final int form_view_text_size_default_subtitle = 2131165398;
        public static final int form_view_text_size_default_title = 2131165399;
        public static final int form_view_text_size_subheader_title = 2131165400;
        public static final int indexcard_margin_left_edittext = 2131165408;
        public static final int indexcard_margin_left_edittext_header = 2131165409;
        public static final int indexcard_margin_top_bottom_header = 2131165410;
        public static final int left_right_margin = 2131165414;
        public static final int loginLeftMargin = 2131165415;
        public static final int medium_text_size = 2131165835;
        public static final int messenger_medium_text_size = 2131165836;
        public static final int nav_header_height = 2131166034;
        public static final int nav_header_vertical_spacing = 2131166035;
        public static final int padding_between_views = 2131166051;
        public static final int padding_to_edge_of_left_side_of_device = 2131166052;
        public static final int padding_to_edge_of_right_side_of_device = 2131166053;
        public static final int post_header_height = 2131166054;
        public static final int profile_picture_size = 2131166062;
        public static final int recycler_section_header_height = 2131166063;
        public static final int standard_header_size = 2131166065;
        public static final int standard_text_size = 2131166066;
        public static final int text_header = 2131166067;
        public static final int text_large = 2131166068;
        public static final int ucrop_default_crop_frame_stoke_width;
        public static final int ucrop_default_crop_grid_stoke_width;
        public static final int ucrop_default_crop_logo_size = 2131166079;
        public static final int ucrop_default_crop_rect_corner_touch_area_line_length;
        public static final int ucrop_default_crop_rect_corner_touch_threshold;
        public static final int ucrop_default_crop_rect_min_size;
        public static final int ucrop_height_crop_aspect_ratio_text = 2131166083;
        public static final int ucrop_height_divider_shadow = 2131166084;
        public static final int ucrop_height_horizontal_wheel_progress_line;
        public static final int ucrop_height_wrapper_controls = 2131166086;
        public static final int ucrop_height_wrapper_states = 2131166087;
        public static final int ucrop_margin_horizontal_wheel_progress_line;
        public static final int ucrop_margin_top_controls_text = 2131166089;
        public static final int ucrop_margin_top_widget_text = 2131166090;
        public static final int ucrop_padding_crop_frame = 2131166091;
        public static final int ucrop_progress_size = 2131166092;
        public static final int ucrop_size_dot_scale_text_view;
        public static final int ucrop_size_wrapper_rotate_button = 2131166094;
        public static final int ucrop_text_size_controls_text = 2131166095;
        public static final int ucrop_text_size_widget_text = 2131166096;
        public static final int ucrop_width_horizontal_wheel_progress_line;
        public static final int ucrop_width_middle_wheel_progress_line;

        static {
            ucrop_default_crop_frame_stoke_width = 2131166077;
            ucrop_default_crop_grid_stoke_width = 2131166078;
            ucrop_default_crop_rect_corner_touch_area_line_length = 2131166080;
            ucrop_default_crop_rect_corner_touch_threshold = 2131166081;
            ucrop_default_crop_rect_min_size = 2131166082;
            ucrop_height_horizontal_wheel_progress_line = 2131166085;
            ucrop_margin_horizontal_wheel_progress_line = 2131166088;
            ucrop_size_dot_scale_text_view = 2131166093;
            ucrop_width_horizontal_wheel_progress_line = 2131166097;
            ucrop_width_middle_wheel_progress_line = 2131166098;
        }

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int arrow = 2131230843;
        public static final int arrow_gallery = 2131230844;
        public static final int arrow_right = 2131230845;
        public static final int arrow_right_402x = 2131230846;
        public static final int arrow_right_403x = 2131230847;
        public static final int bg_box_header = 2131230860;
        public static final int bg_spinner = 2131230861;
        public static final int delete_button = 2131230956;
        public static final int delete_button_disabled = 2131230957;
        public static final int delete_button_enabled = 2131230958;
        public static final int delete_button_focused = 2131230959;
        public static final int delete_button_pressed = 2131230960;
        public static final int dots_gallery = 2131230970;
        public static final int download_file_button;
        public static final int drawable_white_circle = 2131230972;
        public static final int expand_arrow = 2131231053;
        public static final int extend_button = 2131231054;
        public static final int extend_button_enabled = 2131231055;
        public static final int extend_button_pressed = 2131231056;
        public static final int external_video_playback = 2131231057;
        public static final int feed_button = 2131231063;
        public static final int feed_button_disabled = 2131231064;
        public static final int feed_button_enabled = 2131231065;
        public static final int feed_button_focused = 2131231066;
        public static final int feed_button_pressed = 2131231067;
        public static final int feed_button_textcolor = 2131231068;
        public static final int film_reel = 2131231075;
        public static final int form_string_picker_dialog_background = 2131231079;
        public static final int form_string_picker_dialog_list_container = 2131231080;
        public static final int form_string_picker_dialog_row_background = 2131231081;
        public static final int form_string_picker_picked = 2131231082;
        public static final int ic_photo_black_48dp = 2131231124;
        public static final int ic_photo_camera_black_48dp = 2131231125;
        public static final int noitems = 2131231266;
        public static final int round;
        public static final int round_customer_brand_color = 2131231301;
        public static final int rounded_edit_text = 2131231302;
        public static final int sickness_icon_border;
        public static final int small_circle_hollow;
        public static final int small_circle_solid;
        public static final int status_absent_border;
        public static final int status_checkedin_border;
        public static final int status_checkedout_border;
        public static final int status_returning_border;
        public static final int status_sleeping_border;
        public static final int status_vacation_border;
        public static final int trashswipe = 2131231357;
        public static final int ucrop_crop = 2131231360;
        public static final int ucrop_ic_angle = 2131231361;
        public static final int ucrop_ic_crop = 2131231362;
        public static final int ucrop_ic_crop_unselected = 2131231363;
        public static final int ucrop_ic_cross;
        public static final int ucrop_ic_done;
        public static final int ucrop_ic_next = 2131231366;
        public static final int ucrop_ic_reset = 2131231367;
        public static final int ucrop_ic_rotate = 2131231368;
        public static final int ucrop_ic_rotate_unselected = 2131231369;
        public static final int ucrop_ic_scale = 2131231370;
        public static final int ucrop_ic_scale_unselected = 2131231371;
        public static final int ucrop_rotate = 2131231372;
        public static final int ucrop_scale = 2131231373;
        public static final int ucrop_shadow_upside = 2131231374;
        public static final int ucrop_vector_ic_crop = 2131231375;
        public static final int ucrop_vector_loader = 2131231376;
        public static final int ucrop_vector_loader_animated = 2131231377;
        public static final int ucrop_wrapper_controls_shape = 2131231378;
        public static final int video_not_found = 2131231380;

        static {
            download_file_button = 2131230971;
            round = 2131231300;
            sickness_icon_border = 2131231311;
            small_circle_hollow = 2131231315;
            small_circle_solid = 2131231317;
            status_absent_border = 2131231322;
            status_checkedin_border = 2131231327;
            status_checkedout_border = 2131231329;
            status_returning_border = 2131231333;
            status_sleeping_border = 2131231335;
            status_vacation_border = 2131231337;
            ucrop_ic_cross = 2131231364;
            ucrop_ic_done = 2131231365;
        }

        private drawable() {
        }
    }

    private R() {
    }
}
