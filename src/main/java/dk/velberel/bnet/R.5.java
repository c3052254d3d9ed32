package dk.velberel.bnet;

public final class R {

	public static final class string {

	public static final int AccountIsLockedNoActivationCodeSent=0x7f130036;


	public static final int Action_Book=0x7f130037;
	public static final int Action_DeleteBooking=0x7f130038;
	public static final int Action_DeleteOverride=0x7f130039;
	public static final int Action_GoToSepa=0x7f13003a;
	public static final int Action_Override=0x7f13003b;
	public static final int Action_Sign=0x7f13003c;
	public static final int Action_UpdateBook=0x7f13003d;
	public static final int Action_UpdateOverride=0x7f13003e;
	public static final int ActivateTouchID=0x7f13003f;
	public static final int ActivateTouchIDNote=0x7f130040;

	public static final int Address=0x7f130041;

	public static final int AdmissionForm=0x7f130042;

	public static final int Adresse=0x7f130043;

	public static final int Aflys=0x7f130044;

	public static final int Aflyst=0x7f130045;

	public static final int AfternoonActivityCheckIn=0x7f130046;
	public static final int AfternoonActivityCheckOut=0x7f130047;
	public static final int AfternoonActivityRegretCheckIn=0x7f130048;

	public static final int Aktivering=0x7f130049;



	public static final int Album=0x7f13004a;
	public static final int Anden_afhenter=0x7f13004b;
	public static final int Andet=0x7f13004c;

	public static final int Annuller=0x7f13004d;

	public static final int Antal_personer_i_alt=0x7f13004e;


	public static final int Approve=0x7f13004f;
	public static final int ArchiveFolderKey=0x7f130050;
	public static final int Arkiver=0x7f130051;
	public static final int Astma=0x7f130052;


	public static final int AstmatiskBronkitis=0x7f130053;
	public static final int Astmatisk_Bronkitis=0x7f130054;
	public static final int Attendance_AfternoonActivity=0x7f130055;
	public static final int Attendance_CanLeaveBy=0x7f130056;
	public static final int Attendance_ExtraBook_Approved=0x7f130057;
	public static final int Attendance_ExtraBook_Pending=0x7f130058;
	public static final int Attendance_ExtraBook_Rejected=0x7f130059;
	public static final int Attendance_LeavAlone=0x7f13005a;
	public static final int Attendance_MustLeaveBy=0x7f13005b;
	public static final int Attendance_NoAttendance=0x7f13005c;
	public static final int Attendance_PickupBus=0x7f13005d;
	public static final int Attendance_PickupPerson=0x7f13005e;
	public static final int Attendance_Sickness=0x7f13005f;
	public static final int Attendance_Vacation=0x7f130060;
	public static final int Attendance_field_chooseAfternoonActivity=0x7f130061;
	public static final int Attendance_field_chooseBus=0x7f130062;
	public static final int Attendance_field_comment=0x7f130063;
	public static final int Attendance_field_dropOff=0x7f130064;
	public static final int Attendance_field_header=0x7f130065;
	public static final int Attendance_field_header_extrabook=0x7f130066;
	public static final int Attendance_field_leaveAlone=0x7f130067;
	public static final int Attendance_field_pickup=0x7f130068;
	public static final int Attendance_field_pickupBy=0x7f130069;
	public static final int Attendance_field_pickupPersonName=0x7f13006a;
	public static final int Attendance_field_subheader=0x7f13006b;
	public static final int Attendance_form=0x7f13006c;
	public static final int Attendance_option_mayGoAlone=0x7f13006d;
	public static final int Attendance_option_mustGoAlone=0x7f13006e;
	public static final int Attendance_option_pickByAfternoonActivity=0x7f13006f;
	public static final int Attendance_option_pickByBus=0x7f130070;
	public static final int Attendance_option_pickByDayOff=0x7f130071;
	public static final int Attendance_option_pickByOther=0x7f130072;
	public static final int Attendance_option_willBePickedUp=0x7f130073;
	public static final int Authentication_failed=0x7f130074;

	public static final int Bemærkning=0x7f130075;

	public static final int Besked=0x7f130076;

	public static final int Beskrivelse=0x7f130077;

	public static final int Besvar=0x7f130078;

	public static final int BfVoucher=0x7f130079;

	public static final int Brug_dit_fingeraftryk_til_at_logge_på_som_=0x7f13007a;

	public static final int Brugernavn_og_kodeord_er_forkert_=0x7f13007b;

	public static final int Brugernavnet_er_allerede_brugt=0x7f13007c;

	public static final int Bulletin=0x7f13007d;

	public static final int Børnesår=0x7f13007e;

	// calendar - agenda view cells
	public static final int CalendarAgendaCellAND=0x7f13007f;
	public static final int CalendarAgendaCellChildNameCheckedIn=0x7f130080;
	public static final int CalendarAgendaCellChildNameCheckedOut=0x7f130081;
	public static final int CalendarAgendaCellChildNameIsAwake=0x7f130082;
	public static final int CalendarAgendaCellChildNameIsSleeping=0x7f130083;
	public static final int CalendarAgendaCellChildNameOffBus=0x7f130084;
	public static final int CalendarAgendaCellChildNameOnBus=0x7f130085;
	public static final int CalendarAgendaCellChildNameOnTrip=0x7f130086;
	public static final int CalendarAgendaCellPlaydateAtChildNameWithInvitees=0x7f130087;


	public static final int CheckIn=0x7f130088;
	public static final int CheckInAndOut=0x7f130089;
	public static final int CheckOut=0x7f13008a;
	public static final int ChildReportFor=0x7f13008b;
	public static final int ChildReports=0x7f13008c;
	public static final int ChooseChild=0x7f13008d;


	public static final int Coming=0x7f13008e;

	public static final int CoreLocationNeedsToBeActivated=0x7f13008f;
	public static final int CostAbsorptionAfterSchoolCare=0x7f130090;
	public static final int CostAbsorptionVoucher=0x7f130091;
	public static final int CostAbsorptionVoucher_Header=0x7f130092;
	public static final int CreateRepeatingWeek=0x7f130093;
	public static final int DailyMessageExplained=0x7f130094;


	public static final int Date=0x7f130095;


	public static final int De_2_kodeord_er_ikke_ens=0x7f130096;

	public static final int Der_er_ingen_internetforbindelse=0x7f130097;
	public static final int Der_er_sket_en_fejl_prøv_igen_senere_=0x7f130098;
	public static final int Det_er_opstået_en_fejl_dit_device_er_ikke_blevet_godkendt_=0x7f130099;
	public static final int Dette_device_er_ikke_aktiveret__For_at_aktivere_dette_device_skal_du_logge_ind_med_NemID_=0x7f13009a;


	public static final int Diarre=0x7f13009b;
	public static final int DiarreOpkast=0x7f13009c;
	public static final int Diarré=0x7f13009d;
	public static final int Diarré__opkast=0x7f13009e;

	public static final int Did_fail_activation=0x7f13009f;
	public static final int DiscountPercent=0x7f1300a0;
	public static final int Dit_Touch_ID_er_ingenting=0x7f1300a1;
	public static final int Dit_device_er_understøtter_ikke_Touch_ID_=0x7f1300a2;
	public static final int Dit_fingeraftryk_kunne_ikke_blive_godkendt_prøv_igen_=0x7f1300a3;
	public static final int Dit_kodeord_skal_være_minimum_8_tegn_langt=0x7f1300a4;


	public static final int Du_har_d_ulæste_beskeder_i_din_indbakke=0x7f1300a5;
	public static final int Du_har_post=0x7f1300a6;

	public static final int Du_kan_ikke_slette_en_igangværende_ferieregistrering=0x7f1300a7;

	public static final int Du_mangler_at_angive_en_afhenter=0x7f1300a8;




	public static final int Du_mangler_at_indtaste_en_besked=0x7f1300a9;
	public static final int Du_mangler_at_indtaste_et_emne=0x7f1300aa;
	public static final int Du_mangler_at_vælge_en_modtager=0x7f1300ab;
	public static final int Du_mangler_lidt_endnu=0x7f1300ac;


	public static final int EditRepeatingWeek=0x7f1300ad;
	public static final int EditVacationPeriod=0x7f1300ae;
	public static final int Edited=0x7f1300af;
	public static final int EducationAndParticipationVoucher=0x7f1300b0;
	public static final int EducationAndParticipationVoucher_Header=0x7f1300b1;


	public static final int Email=0x7f1300b2;
	public static final int EmployeeWorkforcePlanPublished=0x7f1300b3;

	public static final int EmployeeWorkforceShiftAssigned=0x7f1300b4;
	public static final int Er_dit_device_på_internettet=0x7f1300b5;
	public static final int ErrorCode=0x7f1300b6;
	public static final int Failure=0x7f1300b7;
	public static final int Father=0x7f1300b8;
	public static final int FeberUdenKendtÅrsag=0x7f1300b9;

	public static final int Feber_uden_kendt_årsag=0x7f1300ba;
	public static final int Fejl=0x7f1300bb;

	public static final int Fejl_i_API=0x7f1300bc;
	public static final int Fejl_i_forbindelse=0x7f1300bd;
	public static final int Fejl_i_godkendelse=0x7f1300be;
	public static final int Fejl_i_login=0x7f1300bf;

	public static final int Ferie_slut_=0x7f1300c0;
	public static final int Ferie_start_=0x7f1300c1;
	public static final int Fjern_Touch_ID_login=0x7f1300c2;
	public static final int Fjern_overstyring=0x7f1300c3;
	public static final int Forkølelse=0x7f1300c4;

	public static final int Forlæng=0x7f1300c5;
	public static final int Forlæng_eller_raskmeld_med_swipe=0x7f1300c6;
	public static final int Forlæng_med_en_dag=0x7f1300c7;
	public static final int Forlæng_med_en_uge=0x7f1300c8;
	public static final int Forventet_syg_til_=0x7f1300c9;
	public static final int Fra=0x7f1300ca;
	public static final int Fri__ferie=0x7f1300cb;

	public static final int Friday=0x7f1300cc;
	public static final int FridayAfternoon=0x7f1300cd;
	public static final int FridayBreakfast=0x7f1300ce;
	public static final int FridayDinner=0x7f1300cf;

	public static final int FridayLunch=0x7f1300d0;
	public static final int Før_du_kan_logge_dig_ind_skal_du_godkende_din_iPhone_ved_at_logge_ind_med_NemID=0x7f1300d1;

	public static final int Galleri=0x7f1300d2;
	public static final int Gem=0x7f1300d3;
	public static final int Gem_foto=0x7f1300d4;
	public static final int Gem_video=0x7f1300d5;
	public static final int Gendan=0x7f1300d6;

	public static final int Godkend_til_overdragelse=0x7f1300d7;
	public static final int Gå_direkte_til=0x7f1300d8;


	public static final int Halsbetændelse=0x7f1300d9;
	public static final int Hand_foot_and_mouth_disease=0x7f1300da;

	public static final int HaveYouForgottenYourPassword=0x7f1300db;
	public static final int Henter_kontakter=0x7f1300dc;
	public static final int Husk_at_=0x7f1300dd;


	public static final int Ikke_angivet=0x7f1300de;

	public static final int InboxFolderKey=0x7f1300df;
	public static final int IncomeLevelApprovedDocumentationImage_ShowImage=0x7f1300e0;
	public static final int IncomeLevelDocumentationImage_InputImage=0x7f1300e1;
	public static final int IncomeLevelFormToUse_ShowImage=0x7f1300e2;
	public static final int IncomeLevelUploadedDocumentationImage_ShowImage=0x7f1300e3;
	public static final int IncomeLevelVoucher=0x7f1300e4;
	public static final int IndexCardTitle=0x7f1300e5;

	public static final int Indtast_dit_telefonnummer=0x7f1300e6;
	public static final int Indtast_en_besked=0x7f1300e7;
	public static final int Indtast_en_gyldig_aktiveringskode_=0x7f1300e8;

	public static final int Indtast_et_brugernavn=0x7f1300e9;
	public static final int Indtast_navn_på_afhenter=0x7f1300ea;
	public static final int Influenza=0x7f1300eb;
	public static final int Info=0x7f1300ec;
	public static final int Ingen_afhenter=0x7f1300ed;
	public static final int Ingen_afhenter_angivet=0x7f1300ee;
	public static final int Ingen_forbindelse=0x7f1300ef;
	public static final int Ingen_legeaftaler=0x7f1300f0;
	public static final int Initialized=0x7f1300f1;
	public static final int Institution=0x7f1300f2;
	public static final int Invitation=0x7f1300f3;
	public static final int Inviter=0x7f1300f4;
	public static final int Inviterede=0x7f1300f5;

	public static final int Ja=0x7f1300f6;

	public static final int KbhMail=0x7f1300f7;

	public static final int KitaGutschein=0x7f1300f8;

	public static final int KitaGutscheinApplication=0x7f1300f9;

	public static final int Koden_er_udløbet_login_for_at_få_en_ny=0x7f1300fa;
	public static final int Koden_er_ugyldig=0x7f1300fb;

	public static final int Kodeord=0x7f1300fc;
	public static final int Kommer=0x7f1300fd;
	public static final int Kommer_ikke=0x7f1300fe;
	public static final int Kontakter=0x7f1300ff;
	public static final int Konto_spærret=0x7f130100;
	public static final int Kun_i_dag=0x7f130101;
	public static final int Legeaftale_hos_=0x7f130102;
	public static final int Legeaftaler=0x7f130103;
	public static final int Log_af=0x7f130104;

	public static final int LoginWithUsernameAndPassword=0x7f130105;
	public static final int Login_med_NemID=0x7f130106;
	public static final int Luk=0x7f130107;
	public static final int Lungebetændelse=0x7f130108;




	public static final int MayLeaveAlone=0x7f130109;
	public static final int MealPlan=0x7f13010a;
	public static final int MealPlanAfternoon=0x7f13010b;
	public static final int MealPlanFor=0x7f13010c;
	public static final int MealPlanLunch=0x7f13010d;
	public static final int MeaslesMumpsRubella=0x7f13010e;
	public static final int MeaslesMumpsRubella1=0x7f13010f;
	public static final int MeaslesMumpsRubella2=0x7f130110;

	public static final int Mellemørebetændelse=0x7f130111;

	public static final int Midlertidig_plads=0x7f130112;

	public static final int Mobile=0x7f130113;
	public static final int Monday=0x7f130114;
	public static final int MondayAfternoon=0x7f130115;
	public static final int MondayBreakfast=0x7f130116;
	public static final int MondayDinner=0x7f130117;
	public static final int MondayLunch=0x7f130118;

	public static final int Mother=0x7f130119;
	public static final int MustLeaveAlone=0x7f13011a;

	public static final int MyContactInfo=0x7f13011b;
	public static final int MyWeek=0x7f13011c;


	public static final int NSCameraUsageDescription=0x7f13011d;
	public static final int NSLocationAlwaysAndWhenInUseUsageDescription=0x7f13011e;
	public static final int NSLocationAlwaysUsageDescription=0x7f13011f;
	public static final int NSLocationWhenInUseUsageDescription=0x7f130120;
	public static final int NSPhotoLibraryAddUsageDescription=0x7f130121;
	public static final int NSPhotoLibraryUsageDescription=0x7f130122;
	public static final int Name=0x7f130123;
	public static final int Nej=0x7f130124;
	public static final int Nej_til_skolestart=0x7f130125;

	public static final int NemPladsEnrollmentContractDocumentationImages_InputImages=0x7f130126;
	public static final int NemPladsEnrollmentContractDocumentationImages_ShowImage=0x7f130127;
	public static final int NemPladsEnrollmentContractDocumentationSignature_InputSignature=0x7f130128;
	public static final int NemPladsEnrollmentContractDocumentationSignature_ShowImage=0x7f130129;
	public static final int NemPladsEnrollmentContractFlow_InputContract=0x7f13012a;
	public static final int NemPladsEnrollmentContractPdf_MissingAttachment_Body=0x7f13012b;
	public static final int NemPladsEnrollmentContractPdf_MissingAttachment_Title=0x7f13012c;
	public static final int NemPladsEnrollmentContractPdf_ShowFile=0x7f13012d;
	public static final int NemPladsEnrollmentContractValidFrom_ShowDate=0x7f13012e;
	public static final int NemPladsEnrollmentFeatureExplanation_ShowTextBody=0x7f13012f;
	public static final int NoCheckInOutNeedToBeCloser=0x7f130130;

	public static final int NoChildReports=0x7f130131;


	public static final int NoContactInfoSharedYet=0x7f130132;
	public static final int NoInfoFound=0x7f130133;
	public static final int NoMealPlanForThisWeek=0x7f130134;
	public static final int NoOneRegistered=0x7f130135;


	public static final int Notifikationer=0x7f130136;

	public static final int Ny_besked=0x7f130137;
	public static final int OneRegistered=0x7f130138;
	public static final int Opdater_bruger=0x7f130139;
	public static final int Opkast=0x7f13013a;
	public static final int Opret_bruger=0x7f13013b;
	public static final int Opret_legeaftale=0x7f13013c;
	public static final int Other=0x7f13013d;

	public static final int PASSWORD=0x7f13013e;
	public static final int ParentTeacherConference=0x7f13013f;
	public static final int ParentTeacherConferenceTimeAssigned=0x7f130140;
	public static final int Phone=0x7f130141;

	public static final int PickUp=0x7f130142;
	public static final int PickUpType=0x7f130143;

	public static final int PickingUp=0x7f130144;
	public static final int PickupPersonPicksUp=0x7f130145;


	public static final int ProofOfIncome=0x7f130146;
	public static final int Prøv_igen__Har_du_indtastet_et_gyldigt_mobilnummer=0x7f130147;

	public static final int Raskmeld=0x7f130148;
	public static final int Raskmeld_i_dag=0x7f130149;
	public static final int Raskmeld_i_morgen=0x7f13014a;

	public static final int RecoverPasswordContent=0x7f13014b;
	public static final int RecoverPasswordEmailSentFailed=0x7f13014c;
	public static final int RecoverPasswordEmailSentSucces=0x7f13014d;
	public static final int RecoverPasswordHeader=0x7f13014e;
	public static final int Rediger_eksisterende_bruger=0x7f13014f;
	public static final int Rediger_sygdom=0x7f130150;
	public static final int Rediger_tilladelser=0x7f130151;
	public static final int RegisterBfVoucher_ShowHeader=0x7f130152;
	public static final int RegisterIncomeLevel_ShowHeader=0x7f130153;
	public static final int RegisterNemPladsEnrollmentContract_ShowHeader=0x7f130154;
	public static final int RegisterSbuVoucher_ShowHeader=0x7f130155;
	public static final int RegisterVaccination_ShowHeader=0x7f130156;
	public static final int RegisterVoucherApplication_ShowHeader=0x7f130157;
	public static final int RegisterVoucher_ShowHeader=0x7f130158;
	public static final int RegistrationDeadlineExceeded=0x7f130159;
	public static final int RegistrationNotPossible=0x7f13015a;
	public static final int Reminder=0x7f13015b;
	public static final int RemoveTouchID=0x7f13015c;
	public static final int RepeatPassword=0x7f13015d;
	public static final int RepeatingWeeks=0x7f13015e;

	public static final int ResponseDeadline=0x7f13015f;
	public static final int ResponseDeadlineExceeded=0x7f130160;

	public static final int SEPA_data_belongs_to_another_person=0x7f130161;

	public static final int SMSActivateTitleLabel=0x7f130162;
	public static final int SMSCodeActivationText=0x7f130163;
	public static final int SMSCodeTextField=0x7f130164;
	public static final int Saturday=0x7f130165;
	public static final int SaturdayAfternoon=0x7f130166;
	public static final int SaturdayBreakfast=0x7f130167;
	public static final int SaturdayDinner=0x7f130168;
	public static final int SaturdayLunch=0x7f130169;
	public static final int SbuBfVoucher=0x7f13016a;
	public static final int SbuVoucher=0x7f13016b;
	public static final int SbuVoucher_DaysPresentPerWeek_1=0x7f13016c;
	public static final int SbuVoucher_DaysPresentPerWeek_2=0x7f13016d;
	public static final int SbuVoucher_DaysPresentPerWeek_3=0x7f13016e;
	public static final int SbuVoucher_DaysPresentPerWeek_4=0x7f13016f;
	public static final int SbuVoucher_DaysPresentPerWeek_5=0x7f130170;


	public static final int SelectPickupPerson=0x7f130171;


	public static final int Send=0x7f130172;
	public static final int Senest_opdateret_=0x7f130173;
	public static final int Senest_opdateret_kl__=0x7f130174;
	public static final int SentFolderKey=0x7f130175;
	public static final int Settings=0x7f130176;
	public static final int Share=0x7f130177;
	public static final int ShareContactInfoPermission=0x7f130178;
	public static final int Sibling=0x7f130179;
	public static final int SiblingDiscountVoucher=0x7f13017a;
	public static final int SiblingDiscountVoucher_Header=0x7f13017b;
	public static final int Skoldkopper=0x7f13017c;

	public static final int Skraldespand=0x7f13017d;
	public static final int Skriv_besked=0x7f13017e;
	public static final int Skriv_navn_på_afhenter=0x7f13017f;
	public static final int Slet=0x7f130180;
	public static final int Slet_ferie=0x7f130181;
	public static final int Slutdatoen_skal_være_efter_startdatoen=0x7f130182;
	public static final int SpecifyContactInfoFromPC=0x7f130183;
	public static final int SpecifyPickUp=0x7f130184;
	public static final int Started=0x7f130185;
	public static final int Success=0x7f130186;
	public static final int Sunday=0x7f130187;
	public static final int SundayAfternoon=0x7f130188;
	public static final int SundayBreakfast=0x7f130189;
	public static final int SundayDinner=0x7f13018a;
	public static final int SundayLunch=0x7f13018b;
	public static final int Swipe_for_at_slette=0x7f13018c;

	public static final int Syg=0x7f13018d;

	public static final int Symptomer=0x7f13018e;
	public static final int Søg=0x7f13018f;
	public static final int Telefon_arbejde=0x7f130190;
	public static final int Telefon_hjemme=0x7f130191;
	public static final int Telefonnummer_mangler=0x7f130192;
	public static final int Thursday=0x7f130193;
	public static final int ThursdayAfternoon=0x7f130194;
	public static final int ThursdayBreakfast=0x7f130195;
	public static final int ThursdayDinner=0x7f130196;
	public static final int ThursdayLunch=0x7f130197;
	public static final int Til=0x7f130198;
	public static final int Tilføj_feriestart_og_ferieslut=0x7f130199;
	public static final int Tilladelse=0x7f13019a;
	public static final int Tilladelser=0x7f13019b;
	public static final int Tilmeld=0x7f13019c;

	public static final int Tilmeld_forældresamtale=0x7f13019d;
	public static final int Tilmelding=0x7f13019e;
	public static final int Tjek__ind=0x7f13019f;
	public static final int Tjek__ud=0x7f1301a0;

	public static final int Touch_ID=0x7f1301a1;

	public static final int Touch_ID_ikke_tilgængeligt=0x7f1301a2;
	public static final int TrashFolderKey=0x7f1301a3;

	public static final int Tryk_for_at_rette_tilmeldingen=0x7f1301a4;
	public static final int Tryk_for_tilmelding=0x7f1301a5;

	}

}
