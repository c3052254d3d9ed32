package dk.velberel.bnet;

/*
 * Generated resource identifiers for styles, styleables and xml resources.
 */
public final class R {
    public static final class style {
        public static final int AdyenCheckout = 2132017152;
        public static final int AlertDialogTheme = 2132017155;
        public static final int AlertDialogTitleStyle = 2132017156;
        public static final int AppTheme = 2132017166;
        public static final int AppTheme_AppBarOverlay = 2132017167;
        public static final int AppTheme_Dialog = 2132017168;
        public static final int AppTheme_NoActionBar = 2132017169;
        public static final int AppTheme_PopupOverlay = 2132017170;
        public static final int AppTheme_Settings = 2132017171;
        public static final int Box = 2132017449;
        public static final int BoxHeader = 2132017450;
        public static final int BoxItem = 2132017451;
        public static final int ContentHeaderForm = 2132017455;
        public static final int ContentSubTitle = 2132017456;
        public static final int ContentTitle = 2132017457;
        public static final int CustomDialogTheme = 2132017458;
        public static final int DropDownSpinner = 2132017459;
        public static final int ForgotPasswordDialogStyle = 2132017492;
        public static final int ForgotPasswordTextStyle = 2132017493;
        public static final int FormEditText = 2132017494;
        public static final int FormTextView = 2132017495;
        public static final int Login = 2132017496;
        public static final int LoginBottomText = 2132017497;
        public static final int MailComposeDialog = 2132017498;
        public static final int MenuStyle = 2132017519;
        public static final int MenuTopBarLeftButton = 2132017520;
        public static final int MenuTopBarRightButton = 2132017521;
        public static final int MenuTopBarTitle = 2132017522;
        public static final int PickupRowItemHeader = 2132017523;
        public static final int SettingsBarStyle = 2132017586;
        public static final int StackedAlertDialogStyle = 2132017649;
        public static final int StackedButtonBarButtonStyle = 2132017650;
        public static final int SubTitle = 2132017651;
        public static final int SubTitle_nemplads = 2132017652;
        public static final int Text = 2132017653;
        public static final int Theme_AppCompat_Light_NoActionBar_FullScreen = 2132017800;
        public static final int Theme_Transparent_ImagePicker = 2132017882;
        public static final int Transparent = 2132017997;
        public static final int bnt_datepicker_nemplads = 2132018375;
        public static final int bnt_datepicker_nemplads_create = 2132018376;
        public static final int contact_book_message_edittext_style = 2132018377;
        public static final int delete_button_style = 2132018378;
        public static final int extend_button_style = 2132018379;
        public static final int feed_button_style = 2132018380;
        public static final int menu_labels_style = 2132018381;
        public static final int ucrop_ImageViewWidgetIcon = 2132018382;
        public static final int ucrop_TextViewCropAspectRatio = 2132018383;
        public static final int ucrop_TextViewWidget = 2132018384;
        public static final int ucrop_TextViewWidgetText = 2132018385;
        public static final int ucrop_WrapperIconState = 2132018386;
        public static final int ucrop_WrapperRotateButton = 2132018387;
        public static final int well_again_button_style = 2132018388;
        private style() {}
    }

    public static final class xml {
        public static final int network_security_config = 2132148226;
        public static final int pref_general = 2132148227;
        public static final int pref_headers = 2132148228;
        public static final int pref_notifications = 2132148229;
        public static final int pref_picture = 2132148230;
        public static final int pref_profile = 2132148231;
        public static final int pref_security = 2132148232;
        public static final int provider_paths = 2132148233;
        private xml() {}
    }

    public static final class styleable {
        public static final int AddFloatingActionButton_fab_plusIconColor = 0;

        public static final int[] AddFloatingActionButton = new int[] {
            2130969109
        };
        public static final int BaseFilterButton_image = 0;
        public static final int BaseFilterButton_text = 1;

        public static final int[] BaseFilterButton = new int[] {
            2130969215,
            2130969916
        };
        public static final int ClearableAutoCompleteTextView_clearIconDrawWhenFocused = 0;
        public static final int ClearableAutoCompleteTextView_clearIconDrawable = 1;

        public static final int[] ClearableAutoCompleteTextView = new int[] {
            2130968822,
            2130968823
        };
        public static final int ClearableEditText_clearIconDrawWhenFocused = 0;
        public static final int ClearableEditText_clearIconDrawable = 1;

        public static final int[] ClearableEditText = new int[] {
            2130968822,
            2130968823
        };
        public static final int ClearableTextInputEditText_clearIconDrawWhenFocused = 0;
        public static final int ClearableTextInputEditText_clearIconDrawable = 1;

        public static final int[] ClearableTextInputEditText = new int[] {
            2130968822,
            2130968823
        };
        public static final int FloatingActionButton_android_enabled = 0;
        public static final int FloatingActionButton_backgroundTint = 1;
        public static final int FloatingActionButton_backgroundTintMode = 2;
        public static final int FloatingActionButton_borderWidth = 3;
        public static final int FloatingActionButton_elevation = 4;
        public static final int FloatingActionButton_ensureMinTouchTargetSize = 5;
        public static final int FloatingActionButton_fabCustomSize = 6;
        public static final int FloatingActionButton_fabSize = 7;
        public static final int FloatingActionButton_fab_colorDisabled = 8;
        public static final int FloatingActionButton_fab_colorNormal = 9;
        public static final int FloatingActionButton_fab_colorPressed = 10;
        public static final int FloatingActionButton_fab_icon = 11;
        public static final int FloatingActionButton_fab_size = 12;
        public static final int FloatingActionButton_fab_stroke_visible = 13;
        public static final int FloatingActionButton_fab_title = 14;
        public static final int FloatingActionButton_hideMotionSpec = 15;
        public static final int FloatingActionButton_hoveredFocusedTranslationZ = 16;
        public static final int FloatingActionButton_maxImageSize = 17;
        public static final int FloatingActionButton_pressedTranslationZ = 18;
        public static final int FloatingActionButton_rippleColor = 19;
        public static final int FloatingActionButton_shapeAppearance = 20;
        public static final int FloatingActionButton_shapeAppearanceOverlay = 21;
        public static final int FloatingActionButton_showMotionSpec = 22;
        public static final int FloatingActionButton_useCompatPadding = 23;

        public static final int[] FloatingActionButton = new int[] {
            16842766,
            2130968672,
            2130968673,
            2130968712,
            2130969037,
            2130969055,
            2130969095,
            2130969096,
            2130969102,
            2130969103,
            2130969104,
            2130969106,
            2130969110,
            2130969111,
            2130969112,
            2130969188,
            2130969202,
            2130969442,
            2130969601,
            2130969630,
            2130969746,
            2130969754,
            2130969764,
            2130970089
        };
        public static final int FloatingActionsMenu_fab_addButtonColorNormal = 0;
        public static final int FloatingActionsMenu_fab_addButtonColorPressed = 1;
        public static final int FloatingActionsMenu_fab_addButtonPlusIconColor = 2;
        public static final int FloatingActionsMenu_fab_addButtonSize = 3;
        public static final int FloatingActionsMenu_fab_addButtonStrokeVisible = 4;
        public static final int FloatingActionsMenu_fab_expandDirection = 5;
        public static final int FloatingActionsMenu_fab_labelStyle = 6;
        public static final int FloatingActionsMenu_fab_labelsPosition = 7;

        public static final int[] FloatingActionsMenu = new int[] {
            2130969097,
            2130969098,
            2130969099,
            2130969100,
            2130969101,
            2130969105,
            2130969107,
            2130969108
        };
        public static final int OfferRowItem_nemplads_offerAvailableFromTitle = 0;
        public static final int OfferRowItem_nemplads_offerAvailableFromValue = 1;
        public static final int OfferRowItem_nemplads_offerAvailableToTitle = 2;
        public static final int OfferRowItem_nemplads_offerAvailableToValue = 3;

        public static final int[] OfferRowItem = new int[] {
            2130969518,
            2130969519,
            2130969520,
            2130969521
        };
        public static final int PrefixSuffixEditText_prefix = 0;
        public static final int PrefixSuffixEditText_suffix = 1;

        public static final int[] PrefixSuffixEditText = new int[] {
            2130969596,
            2130969865
        };
        public static final int RadioRealButtonGroup_android_clickable = 6;
        public static final int RadioRealButtonGroup_android_enabled = 0;
        public static final int RadioRealButtonGroup_android_layout_margin = 7;
        public static final int RadioRealButtonGroup_android_layout_marginBottom = 11;
        public static final int RadioRealButtonGroup_android_layout_marginLeft = 8;
        public static final int RadioRealButtonGroup_android_layout_marginRight = 10;
        public static final int RadioRealButtonGroup_android_layout_marginTop = 9;
        public static final int RadioRealButtonGroup_android_padding = 1;
        public static final int RadioRealButtonGroup_android_paddingBottom = 5;
        public static final int RadioRealButtonGroup_android_paddingLeft = 2;
        public static final int RadioRealButtonGroup_android_paddingRight = 4;
        public static final int RadioRealButtonGroup_android_paddingTop = 3;
        public static final int RadioRealButtonGroup_rrbg_animate = 12;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_duration = 13;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_enter = 14;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_enterDuration = 15;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_exit = 16;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_exitDuration = 17;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_scale = 18;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_tintColorFrom = 19;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_tintColorFrom_duration = 20;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_tintColorTo = 21;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_tintColorTo_duration = 22;
        public static final int RadioRealButtonGroup_rrbg_animateDrawables_tintColor_duration = 23;
        public static final int RadioRealButtonGroup_rrbg_animateSelector = 24;
        public static final int RadioRealButtonGroup_rrbg_animateSelector_delay = 25;
        public static final int RadioRealButtonGroup_rrbg_animateSelector_duration = 26;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_duration = 27;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_enter = 28;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_enterDuration = 29;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_exit = 30;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_exitDuration = 31;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_scale = 32;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_textColorFrom = 33;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_textColorFrom_duration = 34;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_textColorTo = 35;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_textColorTo_duration = 36;
        public static final int RadioRealButtonGroup_rrbg_animateTexts_textColor_duration = 37;
        public static final int RadioRealButtonGroup_rrbg_backgroundColor = 38;
        public static final int RadioRealButtonGroup_rrbg_borderColor = 39;
        public static final int RadioRealButtonGroup_rrbg_borderSize = 40;
        public static final int RadioRealButtonGroup_rrbg_bottomLineBringToFront = 41;
        public static final int RadioRealButtonGroup_rrbg_bottomLineColor = 42;
        public static final int RadioRealButtonGroup_rrbg_bottomLineRadius = 43;
        public static final int RadioRealButtonGroup_rrbg_bottomLineSize = 44;
        public static final int RadioRealButtonGroup_rrbg_buttonsPadding = 45;
        public static final int RadioRealButtonGroup_rrbg_buttonsPaddingBottom = 46;
        public static final int RadioRealButtonGroup_rrbg_buttonsPaddingLeft = 47;
        public static final int RadioRealButtonGroup_rrbg_buttonsPaddingRight = 48;
        public static final int RadioRealButtonGroup_rrbg_buttonsPaddingTop = 49;
        public static final int RadioRealButtonGroup_rrbg_checkedButton = 50;
        public static final int RadioRealButtonGroup_rrbg_checkedPosition = 51;
        public static final int RadioRealButtonGroup_rrbg_dividerColor = 52;
        public static final int RadioRealButtonGroup_rrbg_dividerPadding = 53;
        public static final int RadioRealButtonGroup_rrbg_dividerRadius = 54;
        public static final int RadioRealButtonGroup_rrbg_dividerSize = 55;
        public static final int RadioRealButtonGroup_rrbg_enableDeselection = 56;
        public static final int RadioRealButtonGroup_rrbg_radius = 57;
        public static final int RadioRealButtonGroup_rrbg_selectorAboveOfBottomLine = 58;
        public static final int RadioRealButtonGroup_rrbg_selectorAnimationType = 59;
        public static final int RadioRealButtonGroup_rrbg_selectorBottom = 60;
        public static final int RadioRealButtonGroup_rrbg_selectorBringToFront = 61;
        public static final int RadioRealButtonGroup_rrbg_selectorColor = 62;
        public static final int RadioRealButtonGroup_rrbg_selectorDividerColor = 63;
        public static final int RadioRealButtonGroup_rrbg_selectorDividerPadding = 64;
        public static final int RadioRealButtonGroup_rrbg_selectorDividerRadius = 65;
        public static final int RadioRealButtonGroup_rrbg_selectorDividerSize = 66;
        public static final int RadioRealButtonGroup_rrbg_selectorFullSize = 67;
        public static final int RadioRealButtonGroup_rrbg_selectorRadius = 68;
        public static final int RadioRealButtonGroup_rrbg_selectorSize = 69;
        public static final int RadioRealButtonGroup_rrbg_selectorTop = 70;

        public static final int[] RadioRealButtonGroup = new int[] {
            16842766,
            16842965,
            16842966,
            16842967,
            16842968,
            16842969,
            16842981,
            16842998,
            16842999,
            16843000,
            16843001,
            16843002,
            2130969655,
            2130969656,
            2130969657,
            2130969658,
            2130969659,
            2130969660,
            2130969661,
            2130969662,
            2130969663,
            2130969664,
            2130969665,
            2130969666,
            2130969667,
            2130969668,
            2130969669,
            2130969670,
            2130969671,
            2130969672,
            2130969673,
            2130969674,
            2130969675,
            2130969676,
            2130969677,
            2130969678,
            2130969679,
            2130969680,
            2130969681,
            2130969682,
            2130969683,
            2130969684,
            2130969685,
            2130969686,
            2130969687,
            2130969688,
            2130969689,
            2130969690,
            2130969691,
            2130969692,
            2130969693,
            2130969694,
            2130969695,
            2130969696,
            2130969697,
            2130969698,
            2130969699,
            2130969700,
            2130969701,
            2130969702,
            2130969703,
            2130969704,
            2130969705,
            2130969706,
            2130969707,
            2130969708,
            2130969709,
            2130969710,
            2130969711,
            2130969712,
            2130969713
        };
        public static final int RadioRealButton_android_background = 1;
        public static final int RadioRealButton_android_clickable = 7;
        public static final int RadioRealButton_android_enabled = 0;
        public static final int RadioRealButton_android_padding = 2;
        public static final int RadioRealButton_android_paddingBottom = 6;
        public static final int RadioRealButton_android_paddingLeft = 3;
        public static final int RadioRealButton_android_paddingRight = 5;
        public static final int RadioRealButton_android_paddingTop = 4;
        public static final int RadioRealButton_rrb_backgroundColor = 8;
        public static final int RadioRealButton_rrb_checked = 9;
        public static final int RadioRealButton_rrb_drawable = 10;
        public static final int RadioRealButton_rrb_drawableGravity = 11;
        public static final int RadioRealButton_rrb_drawableHeight = 12;
        public static final int RadioRealButton_rrb_drawablePadding = 13;
        public static final int RadioRealButton_rrb_drawableTint = 14;
        public static final int RadioRealButton_rrb_drawableTintTo = 15;
        public static final int RadioRealButton_rrb_drawableWidth = 16;
        public static final int RadioRealButton_rrb_ripple = 17;
        public static final int RadioRealButton_rrb_rippleColor = 18;
        public static final int RadioRealButton_rrb_selectorColor = 19;
        public static final int RadioRealButton_rrb_text = 20;
        public static final int RadioRealButton_rrb_textColor = 21;
        public static final int RadioRealButton_rrb_textColorTo = 22;
        public static final int RadioRealButton_rrb_textFillSpace = 23;
        public static final int RadioRealButton_rrb_textGravity = 24;
        public static final int RadioRealButton_rrb_textSize = 25;
        public static final int RadioRealButton_rrb_textStyle = 26;
        public static final int RadioRealButton_rrb_textTypeface = 27;
        public static final int RadioRealButton_rrb_textTypefacePath = 28;

        public static final int[] RadioRealButton = new int[] {
            16842766,
            16842964,
            16842965,
            16842966,
            16842967,
            16842968,
            16842969,
            16842981,
            2130969634,
            2130969635,
            2130969636,
            2130969637,
            2130969638,
            2130969639,
            2130969640,
            2130969641,
            2130969642,
            2130969643,
            2130969644,
            2130969645,
            2130969646,
            2130969647,
            2130969648,
            2130969649,
            2130969650,
            2130969651,
            2130969652,
            2130969653,
            2130969654
        };
        public static final int RowLayout_nemplads_row_id2 = 0;
        public static final int RowLayout_nemplads_row_tv1 = 1;
        public static final int RowLayout_nemplads_row_tv2 = 2;

        public static final int[] RowLayout = new int[] {
            2130969522,
            2130969523,
            2130969524
        };
        public static final int ScrollBar_sb_handlerColor = 0;
        public static final int ScrollBar_sb_horizontal = 1;
        public static final int ScrollBar_sb_indicatorColor = 2;
        public static final int ScrollBar_sb_indicatorTextColor = 3;

        public static final int[] ScrollBar = new int[] {
            2130969715,
            2130969716,
            2130969717,
            2130969718
        };
        public static final int SignaturePad_clearOnDoubleClick = 0;
        public static final int SignaturePad_penColor = 1;
        public static final int SignaturePad_penMaxWidth = 2;
        public static final int SignaturePad_penMinWidth = 3;
        public static final int SignaturePad_velocityFilterWeight = 4;

        public static final int[] SignaturePad = new int[] {
            2130968824,
            2130969562,
            2130969563,
            2130969564,
            2130970097
        };
        public static final int SimpleRatingBar_srb_backgroundColor = 0;
        public static final int SimpleRatingBar_srb_borderColor = 1;
        public static final int SimpleRatingBar_srb_drawBorderEnabled = 2;
        public static final int SimpleRatingBar_srb_fillColor = 3;
        public static final int SimpleRatingBar_srb_gravity = 4;
        public static final int SimpleRatingBar_srb_isIndicator = 5;
        public static final int SimpleRatingBar_srb_maxStarSize = 6;
        public static final int SimpleRatingBar_srb_numberOfStars = 7;
        public static final int SimpleRatingBar_srb_pressedBackgroundColor = 8;
        public static final int SimpleRatingBar_srb_pressedBorderColor = 9;
        public static final int SimpleRatingBar_srb_pressedFillColor = 10;
        public static final int SimpleRatingBar_srb_pressedStarBackgroundColor = 11;
        public static final int SimpleRatingBar_srb_rating = 12;
        public static final int SimpleRatingBar_srb_starBackgroundColor = 13;
        public static final int SimpleRatingBar_srb_starBorderWidth = 14;
        public static final int SimpleRatingBar_srb_starCornerRadius = 15;
        public static final int SimpleRatingBar_srb_starSize = 16;
        public static final int SimpleRatingBar_srb_starsSeparation = 17;
        public static final int SimpleRatingBar_srb_stepSize = 18;

        public static final int[] SimpleRatingBar = new int[] {
            2130969809,
            2130969810,
            2130969811,
            2130969812,
            2130969813,
            2130969814,
            2130969815,
            2130969816,
            2130969817,
            2130969818,
            2130969819,
            2130969820,
            2130969821,
            2130969822,
            2130969823,
            2130969824,
            2130969825,
            2130969826,
            2130969827
        };
        public static final int StickyScrollView_stuckShadowDrawable = 0;
        public static final int StickyScrollView_stuckShadowHeight = 1;

        public static final int[] StickyScrollView = new int[] {
            2130969852,
            2130969853
        };
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_title = 0;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_x = 1;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_y = 2;

        public static final int[] ucrop_AspectRatioTextView = new int[] {
            2130970062,
            2130970063,
            2130970064
        };
        public static final int ucrop_UCropView_ucrop_aspect_ratio_x = 0;
        public static final int ucrop_UCropView_ucrop_aspect_ratio_y = 1;
        public static final int ucrop_UCropView_ucrop_circle_dimmed_layer = 2;
        public static final int ucrop_UCropView_ucrop_dimmed_color = 3;
        public static final int ucrop_UCropView_ucrop_frame_color = 4;
        public static final int ucrop_UCropView_ucrop_frame_stroke_size = 5;
        public static final int ucrop_UCropView_ucrop_grid_color = 6;
        public static final int ucrop_UCropView_ucrop_grid_column_count = 7;
        public static final int ucrop_UCropView_ucrop_grid_row_count = 8;
        public static final int ucrop_UCropView_ucrop_grid_stroke_size = 9;
        public static final int ucrop_UCropView_ucrop_show_frame = 10;
        public static final int ucrop_UCropView_ucrop_show_grid = 11;
        public static final int ucrop_UCropView_ucrop_show_oval_crop_frame = 12;

        public static final int[] ucrop_UCropView = new int[] {
            2130970065,
            2130970066,
            2130970067,
            2130970068,
            2130970069,
            2130970070,
            2130970071,
            2130970072,
            2130970073,
            2130970074,
            2130970075,
            2130970076,
            2130970077
        };
        private styleable() {}
    }

}
