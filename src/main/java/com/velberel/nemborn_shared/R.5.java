package com.velberel.nemborn_shared;

public final class R {
  public static final class string {

    public static final int Annuller=0x7f13004d;

    public static final int Fejl_i_API=0x7f1300bc;

    public static final int Ja=0x7f1300f6;

    public static final int Nej=0x7f130124;

    public static final int RepeatingWeeks=0x7f13015e;

    public static final int Slet=0x7f130180;

    public static final int accept_child_report_button_accept=0x7f130256;

    public static final int accept_child_report_intro_button_read_report=0x7f130258;

    public static final int action_cancel=0x7f130266;

    public static final int android_region_monitoring_background_permission_missing=0x7f13028f;

    public static final int calendar_export_to_calendar_failed_alert_title=0x7f130326;

    public static final int calendar_export_to_calendar_failed_message=0x7f130327;

    public static final int calendar_export_to_calendar_failed_title=0x7f130328;

    public static final int child_permissions_view_alert_no_access_message=0x7f130358;

    public static final int child_permissions_view_alert_no_access_title=0x7f130359;

    public static final int contact_book_mini_gallery_downloading_files=0x7f130394;

    public static final int contact_book_mini_gallery_files_downloaded=0x7f130395;

    public static final int digital_signature_view_alert_complete_action_cancel=0x7f1303c5;

    public static final int digital_signature_view_alert_complete_action_send_for_approval=0x7f1303c6;

    public static final int digital_signature_view_alert_complete_message=0x7f1303c7;

    public static final int digital_signature_view_button_clear=0x7f1303c9;

    public static final int digital_signature_view_button_done=0x7f1303ca;

    public static final int digital_signature_view_description=0x7f1303cc;

    public static final int digital_signature_view_title=0x7f1303cd;

    public static final int error_camera_app_not_found=0x7f130418;

    public static final int error_failed_pick_gallery_image=0x7f130419;

    public static final int error_failed_to_compress_image=0x7f13041a;

    public static final int error_failed_to_create_camera_image_file=0x7f13041b;

    public static final int error_failed_to_crop_image=0x7f13041c;

    public static final int error_task_cancelled=0x7f13041e;

    public static final int fail_with_errorcode=0x7f13045d;

    public static final int feed_cell_button_original=0x7f13046a;

    public static final int feed_cell_button_translate=0x7f13046b;

    public static final int file_attachment_manager_downloading=0x7f13049a;

    public static final int form_validation_failed_title=0x7f1304b2;

    public static final int general_error=0x7f1304be;

    public static final int generic_button_text_ok=0x7f1304c9;

    public static final int generic_form_controller_alert_delete_image_action_no=0x7f130502;

    public static final int generic_form_controller_alert_delete_image_action_yes=0x7f130503;

    public static final int generic_form_controller_alert_delete_image_message=0x7f130504;

    public static final int generic_form_controller_alert_delete_image_title=0x7f130505;

    public static final int generic_form_controller_approve_button=0x7f13050a;

    public static final int generic_form_controller_back_button=0x7f13050b;

    public static final int generic_form_controller_close_button=0x7f13050c;

    public static final int generic_form_controller_image_actionsheet_action_show=0x7f13050f;

    public static final int generic_form_date_picker_selcted_value_placeholder_text=0x7f13052e;

    public static final int generic_form_datetime_picker_selcted_value_placeholder_text=0x7f13052f;

    public static final int generic_form_sign_contract_flow_agree_sheet_choice_cancel=0x7f13058e;

    public static final int generic_form_sign_contract_flow_agree_sheet_choice_digitally=0x7f13058f;

    public static final int generic_form_sign_contract_flow_agree_sheet_choice_upload=0x7f130590;

    public static final int generic_form_sign_contract_flow_agree_sheet_title=0x7f130592;

    public static final int generic_form_sign_contract_flow_button_title_approve=0x7f130593;

    public static final int generic_form_sign_contract_flow_button_title_disapprove=0x7f130595;

    public static final int generic_form_sign_contract_flow_button_title_share=0x7f130596;

    public static final int generic_form_sign_contract_flow_disagree_alert_choice_disagree=0x7f130598;

    public static final int generic_form_sign_contract_flow_disagree_alert_message=0x7f130599;

    public static final int generic_form_sign_contract_flow_disagree_alert_title=0x7f13059a;

    public static final int generic_form_sign_contract_flow_label_review_description=0x7f13059b;

    public static final int generic_form_sign_contract_flow_label_review_title=0x7f13059c;

    public static final int generic_form_string_picker_selcted_value_placeholder_text=0x7f13059f;

    public static final int generic_form_submit_alert_missing_required_fields_action_ok=0x7f1305a0;

    public static final int generic_form_submit_alert_missing_required_fields_message=0x7f1305a1;

    public static final int generic_form_submit_alert_missing_required_fields_title=0x7f1305a2;

    public static final int image_picker_permission_files_and_media_not_allowed_message=0x7f13062c;

    public static final int image_picker_permission_files_and_media_not_allowed_title=0x7f13062e;

    public static final int image_picker_provider_authority_suffix=0x7f13062f;

    public static final int more_menu_settings_translation_language_explanation=0x7f130727;

    public static final int more_menu_settings_translation_language_picker_title=0x7f130728;

    public static final int more_menu_settings_translation_language_remember_selection=0x7f130729;

    public static final int more_menu_user_administration_action_sheet_role_actions=0x7f130731;

    public static final int permission_camera_denied=0x7f1308be;

    public static final int permission_disabled_alert_cancel=0x7f1308c0;

    public static final int permission_disabled_alert_confirm=0x7f1308c1;

    public static final int permission_disabled_alert_title=0x7f1308c3;

    public static final int portfolio_pdf_no_support_alert_button=0x7f1308ea;

    public static final int portfolio_pdf_no_support_alert_message=0x7f1308eb;

    public static final int portfolio_pdf_no_support_alert_title=0x7f1308ec;

    public static final int sticky_item_fill_shared_contacts=0x7f1309c6;

    public static final int sticky_item_fill_shared_contacts_subtitle=0x7f1309c7;

    public static final int subsidy_form=0x7f1309c8;

    public static final int subsidy_form_address=0x7f1309c9;

    public static final int subsidy_form_application_date=0x7f1309ca;

    public static final int subsidy_form_application_date_description=0x7f1309cb;

    public static final int subsidy_form_basic_data_description=0x7f1309cc;

    public static final int subsidy_form_business_income=0x7f1309cd;

    public static final int subsidy_form_calcualtion_description=0x7f1309ce;

    public static final int subsidy_form_calculate=0x7f1309cf;

    public static final int subsidy_form_capital_income=0x7f1309d0;

    public static final int subsidy_form_comment=0x7f1309d1;

    public static final int subsidy_form_description=0x7f1309d2;

    public static final int subsidy_form_file=0x7f1309d3;

    public static final int subsidy_form_householdmember=0x7f1309d4;

    public static final int subsidy_form_householdmember_description=0x7f1309d5;

    public static final int subsidy_form_householdmembers_description=0x7f1309d6;

    public static final int subsidy_form_income_description=0x7f1309d7;

    public static final int subsidy_form_income_for=0x7f1309d8;

    public static final int subsidy_form_name=0x7f1309d9;

    public static final int subsidy_form_personal_income=0x7f1309da;

    public static final int subsidy_form_placeholder_text=0x7f1309db;

    public static final int subsidy_form_save=0x7f1309dc;

    public static final int subsidy_form_send_multiple=0x7f1309dd;

    public static final int subsidy_form_send_single=0x7f1309de;

    public static final int subsidy_form_stock_income=0x7f1309df;

    public static final int subsidy_form_stop_subsidy=0x7f1309e0;

    public static final int subsidy_list_create_new=0x7f1309e1;

    public static final int subsidy_list_finished_item_section_empty_description=0x7f1309e2;

    public static final int subsidy_list_finished_item_section_header=0x7f1309e3;

    public static final int subsidy_list_menu_description=0x7f1309e4;

    public static final int subsidy_list_menu_title=0x7f1309e5;

    public static final int subsidy_list_new=0x7f1309e6;

    public static final int survey_description_fetching_data=0x7f1309e8;

    public static final int survey_finished_approve=0x7f1309e9;

    public static final int survey_stickyfeed_anonymous=0x7f1309ea;

    public static final int survey_stickyfeed_answer_for_multible=0x7f1309eb;

    public static final int survey_stickyfeed_back=0x7f1309ec;

    public static final int survey_stickyfeed_check_answers=0x7f1309ed;

    public static final int survey_stickyfeed_comment=0x7f1309ee;

    public static final int survey_stickyfeed_free_text_placeholder=0x7f1309ef;

    public static final int survey_stickyfeed_move_away_from_survey=0x7f1309f0;

    public static final int survey_stickyfeed_next=0x7f1309f1;

    public static final int survey_stickyfeed_one_per_child=0x7f1309f2;

    public static final int survey_stickyfeed_one_per_parent=0x7f1309f3;

    public static final int survey_stickyfeed_received_answers=0x7f1309f4;

    public static final int survey_stickyfeed_start=0x7f1309f5;

    public static final int survey_stickyfeed_submit=0x7f1309f6;

    public static final int survey_stickyfeed_survey=0x7f1309f7;

    public static final int survey_stickyfeed_thanks=0x7f1309f8;

    public static final int survey_stickyfeed_warning=0x7f1309f9;

    public static final int survey_stickyfeed_write_a_comment=0x7f1309fa;

    public static final int survey_stickyfeed_x_of_y=0x7f1309fb;

    public static final int survey_stickyfeed_your_answers=0x7f1309fc;

    public static final int svarfristen_er_den_=0x7f1309fd;

    public static final int tabbar_item_absence=0x7f1309fe;

    public static final int tabbar_item_attendance=0x7f1309ff;

    public static final int tabbar_item_contracthours=0x7f130a00;

    public static final int tabbar_item_feed=0x7f130a01;

    public static final int tabbar_item_more=0x7f130a02;

    public static final int tabbar_item_sick=0x7f130a03;

    public static final int tabbar_item_vacation=0x7f130a04;

    public static final int terms_of_agreements_accept=0x7f130a05;

    public static final int terms_of_agreements_header=0x7f130a06;

    public static final int terms_of_agreements_subheader=0x7f130a07;

    public static final int terms_of_agreements_subheader_new=0x7f130a08;

    public static final int terms_of_agreements_subheader_new_placeholders=0x7f130a09;

    public static final int terms_of_agreements_time_accepted=0x7f130a0a;

    public static final int terms_of_agreements_time_accepted_placeholders=0x7f130a0b;

    public static final int thank_you_for_answering_the_survey=0x7f130a0c;

    public static final int there_have_been_upload_x_new_pictures_to_child_plural=0x7f130a0d;

    public static final int there_have_been_upload_x_new_pictures_to_child_single=0x7f130a0e;

    public static final int tilladelser=0x7f130a0f;

    public static final int time_extension=0x7f130a10;

    public static final int timemanagement_actual=0x7f130a11;

    public static final int timemanagement_date=0x7f130a12;

    public static final int timemanagement_fetching_data=0x7f130a13;

    public static final int timemanagement_hour=0x7f130a14;

    public static final int timemanagement_hours=0x7f130a15;

    public static final int timemanagement_no_data=0x7f130a16;

    public static final int timemanagement_overtime=0x7f130a17;

    public static final int timemanagement_title=0x7f130a18;

    public static final int timemanagement_total_overtime=0x7f130a19;

    public static final int timepicker_dialog_alert_invalid_business_hours=0x7f130a1a;

    public static final int timepicker_dialog_cancel=0x7f130a1b;

    public static final int timepicker_dialog_delete=0x7f130a1c;

    public static final int title_camera=0x7f130a1d;

    public static final int title_choose_image_provider=0x7f130a1e;

    public static final int title_gallery=0x7f130a1f;

    public static final int to=0x7f130a20;

    public static final int today=0x7f130a21;

    public static final int tomorrow=0x7f130a22;

    public static final int top_bar_action_button_download_title=0x7f130a23;

    public static final int top_bar_right_action_button_add_title=0x7f130a24;

    public static final int top_bar_right_action_button_title=0x7f130a25;

    public static final int tour_meeting=0x7f130a26;

    public static final int transition=0x7f130a27;

    public static final int two_factor_authentification=0x7f130a28;

    public static final int two_factor_smsvalidation_message=0x7f130a29;

    public static final int ucrop_crop=0x7f130a2a;

    public static final int ucrop_error_input_data_is_absent=0x7f130a2b;

    public static final int ucrop_label_edit_photo=0x7f130a2c;

    public static final int ucrop_label_original=0x7f130a2d;

    public static final int ucrop_menu_crop=0x7f130a2e;

    public static final int ucrop_mutate_exception_hint=0x7f130a2f;

    public static final int ucrop_rotate=0x7f130a30;

    public static final int ucrop_scale=0x7f130a31;

    public static final int underpayment=0x7f130a32;

    public static final int undo=0x7f130a33;

    public static final int undo_layout_undo=0x7f130a34;

    public static final int unknown=0x7f130a35;

    public static final int until=0x7f130a36;

    public static final int updateUserText=0x7f130a37;

    public static final int user_creator_form_drop_off_and_pick_up=0x7f130a38;

    public static final int user_creator_form_special=0x7f130a39;

    public static final int user_creator_form_standard=0x7f130a3a;

    public static final int user_info_alternate_language=0x7f130a3b;

    public static final int user_info_communication_languages=0x7f130a3c;

    public static final int user_info_preferred_language=0x7f130a3d;

    public static final int user_info_public_description=0x7f130a3e;

    public static final int user_info_public_email=0x7f130a3f;

    public static final int user_info_public_first_name=0x7f130a40;

    public static final int user_info_public_information=0x7f130a41;

    public static final int user_info_public_last_name=0x7f130a42;

    public static final int user_info_public_phone=0x7f130a43;

    public static final int user_info_public_portrait=0x7f130a44;

    public static final int username=0x7f130a45;

    public static final int username_or_email=0x7f130a46;

    public static final int vacation_activity_alert_deleted=0x7f130a49;

    public static final int vacation_activity_alert_saved=0x7f130a4a;

    public static final int vacation_menu_alert_choose_one_child=0x7f130a4b;

    public static final int vacation_menu_date_end=0x7f130a4c;

    public static final int vacation_menu_date_start=0x7f130a4d;

    public static final int vaccination_follows_the_recommended_vaccination_schedule=0x7f130a4e;

    public static final int vedr_=0x7f130a4f;

    public static final int visa=0x7f130a50;

    public static final int waiting_list_accepted_item_section_empty_description=0x7f130a51;

    public static final int waiting_list_finished_item_section_header=0x7f130a52;

    public static final int waiting_list_pending_item_section_empty_description=0x7f130a53;

    public static final int waiting_list_pending_item_section_header=0x7f130a54;

    public static final int week=0x7f130a55;

    public static final int work_hour_overview_action_add_new_registration=0x7f130a56;

    public static final int work_hour_overview_day_title_apr=0x7f130a57;

    public static final int work_hour_overview_day_title_aug=0x7f130a58;

    public static final int work_hour_overview_day_title_dec=0x7f130a59;

    public static final int work_hour_overview_day_title_feb=0x7f130a5a;

    public static final int work_hour_overview_day_title_jan=0x7f130a5b;

    public static final int work_hour_overview_day_title_jul=0x7f130a5c;

    public static final int work_hour_overview_day_title_jun=0x7f130a5d;

    public static final int work_hour_overview_day_title_mar=0x7f130a5e;

    public static final int work_hour_overview_day_title_may=0x7f130a5f;

    public static final int work_hour_overview_day_title_nov=0x7f130a60;

    public static final int work_hour_overview_day_title_oct=0x7f130a61;

    public static final int work_hour_overview_day_title_sep=0x7f130a62;

    public static final int work_hour_overview_generic_title_duration=0x7f130a63;

    public static final int work_hour_overview_generic_title_range=0x7f130a64;

    public static final int work_hour_overview_month_title_apr=0x7f130a65;

    public static final int work_hour_overview_month_title_aug=0x7f130a66;

    public static final int work_hour_overview_month_title_dec=0x7f130a67;

    public static final int work_hour_overview_month_title_feb=0x7f130a68;

    public static final int work_hour_overview_month_title_jan=0x7f130a69;

    public static final int work_hour_overview_month_title_jul=0x7f130a6a;

    public static final int work_hour_overview_month_title_jun=0x7f130a6b;

    public static final int work_hour_overview_month_title_mar=0x7f130a6c;

    public static final int work_hour_overview_month_title_may=0x7f130a6d;

    public static final int work_hour_overview_month_title_nov=0x7f130a6e;

    public static final int work_hour_overview_month_title_oct=0x7f130a6f;

    public static final int work_hour_overview_month_title_sep=0x7f130a70;

    public static final int work_hour_overview_week_title_format=0x7f130a71;

    public static final int work_overtime_request_comment=0x7f130a72;

    public static final int work_overtime_request_create=0x7f130a73;

    public static final int work_overtime_request_date=0x7f130a74;

    public static final int work_overtime_request_edit=0x7f130a75;

    public static final int work_overtime_request_from=0x7f130a76;

    public static final int work_overtime_request_group=0x7f130a77;

    public static final int work_overtime_request_to=0x7f130a78;

    public static final int workforce_plan_published=0x7f130a79;

    public static final int workforce_shift_assigned=0x7f130a7a;

    public static final int workhour_overview_no_shift=0x7f130a7b;

    public static final int x_of_y=0x7f130a7c;

    public static final int you_have_received_a_new_nempost_from_sender=0x7f130a7d;

    public static final int Åbner_sikker_forbindelse_=0x7f130a7e;

    public static final int Øjenbetændelse=0x7f130a7f;

    private string() {}
  }

}
