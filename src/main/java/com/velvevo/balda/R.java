package com.velvevo.balda;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

    public static final class array {
        public static final int firstMoveNames=0x7f070004;
        public static final int firstMoveValues=0x7f070005;
        public static final int levelNames=0x7f070002;
        public static final int levelValues=0x7f070003;
        public static final int wrdListNames=0x7f070000;
        public static final int wrdListValues=0x7f070001;
    }
    public static final class attr {
        public static final int alpha=0x7f010000;
        public static final int textColor=0x7f010002;
        public static final int textSize=0x7f010001;
        public static final int hlColor=0x7f010003;
        public static final int imgSrc=0x7f010004;
    }
    public static final class color {
        public static final int grid_color=0x7f080000;
        public static final int highlight=0x7f080001;
        public static final int transparent=0x7f080002;
    }
    public static final class drawable {
        public static final int a=0x7f020000;
        public static final int a_=0x7f020001;
        public static final int android=0x7f020002;
        public static final int android_lose=0x7f020003;
        public static final int android_think1=0x7f020004;
        public static final int android_think2=0x7f020005;
        public static final int android_think3=0x7f020006;
        public static final int android_think4=0x7f020007;
        public static final int android_think5=0x7f020008;
        public static final int android_ups=0x7f020009;
        public static final int android_win=0x7f02000a;
        public static final int android_wink=0x7f02000b;
        public static final int b=0x7f02000c;
        public static final int background=0x7f02000d;
        public static final int balda_00=0x7f02000e;
        public static final int balda_25=0x7f02000f;
        public static final int balda_26=0x7f020010;
        public static final int balda_27=0x7f020011;
        public static final int balda_28=0x7f020012;
        public static final int balda_34=0x7f020013;
        public static final int balda_35=0x7f020014;
        public static final int balda_36=0x7f020015;
        public static final int balda_37=0x7f020016;
        public static final int balda_38=0x7f020017;
        public static final int balda_39=0x7f020018;
        public static final int balda_40=0x7f020019;
        public static final int balda_41=0x7f02001a;
        public static final int balda_42=0x7f02001b;
        public static final int balda_43=0x7f02001c;
        public static final int balda_63=0x7f02001d;
        public static final int balda_64=0x7f02001e;
        public static final int balda_65=0x7f02001f;
        public static final int balda_66=0x7f020020;
        public static final int balda_67=0x7f020021;
        public static final int balda_75=0x7f020022;
        public static final int balda_76=0x7f020023;
        public static final int balda_77=0x7f020024;
        public static final int balda_78=0x7f020025;
        public static final int balda_79=0x7f020026;
        public static final int balda_80=0x7f020027;
        public static final int balda_81=0x7f020028;
        public static final int balda_82=0x7f020029;
        public static final int balda_83=0x7f02002a;
        public static final int balda_91=0x7f02002b;
        public static final int balda_92=0x7f02002c;
        public static final int balda_93=0x7f02002d;
        public static final int balda_close_eyes=0x7f02002e;
        public static final int balda_think=0x7f02002f;
        public static final int btn_normal=0x7f020030;
        public static final int btn_normal_disable=0x7f020031;
        public static final int btn_pressed=0x7f020032;
        public static final int button=0x7f020033;
        public static final int close=0x7f020034;
        public static final int cube_00=0x7f020035;
        public static final int cube_01_l=0x7f020036;
        public static final int cube_01_r=0x7f020037;
        public static final int cube_02_l=0x7f020038;
        public static final int cube_02_r=0x7f020039;
        public static final int d=0x7f02003a;
        public static final int dict=0x7f02003b;
        public static final int down=0x7f02003c;
        public static final int icon=0x7f02003d;
        public static final int l=0x7f02003e;
        public static final int left=0x7f02003f;
        public static final int lg_logo=0x7f020040;
        public static final int new_game=0x7f020041;
        public static final int no=0x7f020042;
        public static final int pix_menu=0x7f020043;
        public static final int right=0x7f020044;
        public static final int scrollbar_handle_vertical=0x7f020045;
        public static final int skip=0x7f020046;
        public static final int splash=0x7f020047;
        public static final int splash_00=0x7f020048;
        public static final int splash_01=0x7f020049;
        public static final int splash_02=0x7f02004a;
        public static final int splash_03=0x7f02004b;
        public static final int splash_04=0x7f02004c;
        public static final int splash_05=0x7f02004d;
        public static final int splash_06=0x7f02004e;
        public static final int splash_07=0x7f02004f;
        public static final int splash_balda=0x7f020050;
        public static final int tab_button=0x7f020051;
        public static final int up=0x7f020052;
        public static final int up_block=0x7f020053;
        public static final int word_list_item_button=0x7f020054;
        public static final int word_table_button_down_00=0x7f020055;
        public static final int word_table_button_down_01=0x7f020056;
        public static final int word_table_button_up_00=0x7f020057;
        public static final int word_table_button_up_01=0x7f020058;
        public static final int yes=0x7f020059;
    }
    public static final class id {
        public static final int AlphaFieldView01=0x7f0a0014;
        public static final int AndroidImage=0x7f0a0004;
        public static final int AndroidScore=0x7f0a000d;
        public static final int AndroidWord=0x7f0a000a;
        public static final int Back=0x7f0a0032;
        public static final int Back2=0x7f0a0035;
        public static final int Back3=0x7f0a0037;
        public static final int BottomLine=0x7f0a0019;
        public static final int Button01=0x7f0a0020;
        public static final int CheckBox01=0x7f0a001d;
        public static final int ChooseAlphaView01=0x7f0a0003;
        public static final int ClearRecords=0x7f0a003a;
        public static final int ClickableLayout=0x7f0a0007;
        public static final int Credits=0x7f0a0031;
        public static final int CreditsLayout=0x7f0a0033;
        public static final int EditText01=0x7f0a0002;
        public static final int Exit=0x7f0a002f;
        public static final int GameDate=0x7f0a001f;
        public static final int GameFieldRelativeLayout=0x7f0a0011;
        public static final int Help=0x7f0a002e;
        public static final int ImageView01=0x7f0a0021;
        public static final int ImageView02=0x7f0a0038;
        public static final int ImageView03=0x7f0a0016;
        public static final int ImageView04=0x7f0a0018;
        public static final int LetterA=0x7f0a0025;
        public static final int LetterA2=0x7f0a0029;
        public static final int LetterA_=0x7f0a0028;
        public static final int LetterB=0x7f0a0024;
        public static final int LetterD=0x7f0a0027;
        public static final int LetterL=0x7f0a0026;
        public static final int LinearLayout01=0x7f0a0000;
        public static final int LinearLayout02=0x7f0a0015;
        public static final int LinearLayout03=0x7f0a0006;
        public static final int LinearLayout04=0x7f0a0010;
        public static final int LinearLayout05=0x7f0a000c;
        public static final int LinearLayout06=0x7f0a001a;
        public static final int Menu=0x7f0a001b;
        public static final int NewGame=0x7f0a002b;
        public static final int Ok=0x7f0a001c;
        public static final int PlayerImage=0x7f0a0005;
        public static final int PlayerName=0x7f0a001e;
        public static final int PlayerScore=0x7f0a000f;
        public static final int PlayerWord=0x7f0a000b;
        public static final int Records=0x7f0a002d;
        public static final int RecordsList=0x7f0a0039;
        public static final int RelativeLayout01=0x7f0a0009;
        public static final int Resume=0x7f0a002a;
        public static final int Rules=0x7f0a0030;
        public static final int ScoreLayout=0x7f0a0008;
        public static final int ScrollView01=0x7f0a0034;
        public static final int ScrollView02=0x7f0a0036;
        public static final int Settings=0x7f0a002c;
        public static final int ShowListButton=0x7f0a000e;
        public static final int SplashAnim=0x7f0a0023;
        public static final int TextView01=0x7f0a0001;
        public static final int TextView02=0x7f0a0022;
        public static final int UpperLine=0x7f0a0012;
        public static final int ViewAnimator01=0x7f0a0013;
        public static final int WordsList=0x7f0a0017;
        public static final int firstWord=0x7f0a003b;
        public static final int secondWord=0x7f0a003c;
    }
    public static final class anim {
        public static final int android_animation=0x7f040000;
        public static final int android_think=0x7f040001;
        public static final int player_animation=0x7f040002;
        public static final int player_loose=0x7f040003;
        public static final int player_skip=0x7f040004;
        public static final int player_sleeping=0x7f040005;
        public static final int player_victory=0x7f040006;
        public static final int push_down_in=0x7f040007;
        public static final int push_down_out=0x7f040008;
        public static final int push_up_in=0x7f040009;
        public static final int push_up_out=0x7f04000a;
        public static final int splash_anim=0x7f04000b;
    }
    public static final class layout {
        public static final int best_result_layout=0x7f030000;
        public static final int choose_alpha_layout=0x7f030001;
        public static final int main=0x7f030002;
        public static final int payment_warning=0x7f030003;
        public static final int record_row=0x7f030004;
        public static final int settings_layout=0x7f030005;
        public static final int splash=0x7f030006;
        public static final int start_menu_layout=0x7f030007;
        public static final int table_of_records=0x7f030008;
        public static final int word_list_item=0x7f030009;
    }
    public static final class raw {
        public static final int click=0x7f060000;
        public static final int click02=0x7f060001;
        public static final int error=0x7f060002;
        public static final int slide=0x7f060003;
        public static final int splash=0x7f060004;
    }
    public static final class string {
        public static final int ai_wins=0x7f090028;
        public static final int app_name=0x7f090000;
        public static final int bananahead_records_name=0x7f090019;
        public static final int build=0x7f090058;
        public static final int dead_match=0x7f09002a;
        public static final int default_user_name=0x7f090055;
        public static final int dialog_ask_for_game_over=0x7f09004e;
        public static final int dialog_ask_for_game_over_text=0x7f09004f;
        public static final int dialog_best_result=0x7f09002b;
        public static final int dialog_cancel=0x7f09002e;
        public static final int dialog_dict_not_found_text=0x7f090020;
        public static final int dialog_dict_not_found_title=0x7f09001f;
        public static final int dialog_exit=0x7f09002c;
        public static final int dialog_game_exit_text=0x7f09002d;
        public static final int dialog_game_over_title=0x7f090027;
        public static final int dialog_new_game_text=0x7f09001b;
        public static final int dialog_new_game_title=0x7f09001a;
        public static final int dialog_no=0x7f09001d;
        public static final int dialog_show_definition_message=0x7f090051;
        public static final int dialog_show_definition_title=0x7f090050;
        public static final int dialog_skip_move_message=0x7f09003f;
        public static final int dialog_skip_move_title=0x7f09003e;
        public static final int dialog_word_not_found_message=0x7f090035;
        public static final int dialog_word_not_found_neutral=0x7f09003d;
        public static final int dialog_word_not_found_title=0x7f090034;
        public static final int dialog_yes=0x7f09001c;
        public static final int dict_error_text=0x7f090024;
        public static final int dict_query=0x7f090030;
        public static final int dict_unknown=0x7f090031;
        public static final int dont_show_message_again=0x7f090056;
        public static final int enter_your_name=0x7f090033;
        public static final int game_rules=0x7f090054;
        public static final int google_query=0x7f09004c;
        public static final int menu_exit=0x7f090005;
        public static final int menu_new_game=0x7f090002;
        public static final int menu_records=0x7f090004;
        public static final int menu_settings=0x7f090003;
        public static final int menu_skip_move=0x7f090006;
        public static final int new_game_dialog_message=0x7f09005c;
        public static final int not_such_phone_message=0x7f090057;
        public static final int player_wins=0x7f090029;
        public static final int progress_message=0x7f090022;
        public static final int progress_please_wait=0x7f090021;
        public static final int records_clear=0x7f090059;
        public static final int records_clear_message=0x7f09005b;
        public static final int records_clear_title=0x7f09005a;
        public static final int setPreferences=0x7f090001;
        public static final int settings_about=0x7f09000b;
        public static final int settings_about_box=0x7f09004d;
        public static final int settings_descr_about=0x7f09000f;
        public static final int settings_descr_dictionary=0x7f09000c;
        public static final int settings_descr_enable_sound=0x7f090052;
        public static final int settings_descr_first_move=0x7f09000d;
        public static final int settings_descr_level=0x7f090010;
        public static final int settings_descr_lock_screen=0x7f09000e;
        public static final int settings_dict_del_choose=0x7f09003b;
        public static final int settings_dictionary=0x7f090007;
        public static final int settings_dictionary_cust=0x7f090016;
        public static final int settings_dictionary_descr=0x7f090036;
        public static final int settings_dictionary_enable_user_dict=0x7f090037;
        public static final int settings_dictionary_enable_user_dict_descr=0x7f090038;
        public static final int settings_dictionary_eng=0x7f090012;
        public static final int settings_dictionary_rus=0x7f090011;
        public static final int settings_dictionary_user_dict_del=0x7f090039;
        public static final int settings_dictionary_user_dict_del_descr=0x7f09003c;
        public static final int settings_enable_sound=0x7f090053;
        public static final int settings_first_move=0x7f090009;
        public static final int settings_first_move_android=0x7f090017;
        public static final int settings_first_move_user=0x7f090018;
        public static final int settings_level=0x7f090008;
        public static final int settings_level_easy=0x7f090013;
        public static final int settings_level_hard=0x7f090015;
        public static final int settings_level_medium=0x7f090014;
        public static final int settings_lock_screen=0x7f09000a;
        public static final int settings_no_dict_on_sd=0x7f09002f;
        public static final int settings_no_user_dict=0x7f09003a;
        public static final int splash_lge_presents=0x7f090047;
        public static final int splash_wordgame=0x7f090048;
        public static final int start_back=0x7f09004b;
        public static final int start_credits=0x7f09004a;
        public static final int start_exit=0x7f090046;
        public static final int start_help=0x7f090045;
        public static final int start_message=0x7f090032;
        public static final int start_newgame=0x7f090042;
        public static final int start_records=0x7f090044;
        public static final int start_resume=0x7f090041;
        public static final int start_rules=0x7f090049;
        public static final int start_settings=0x7f090043;
        public static final int table_of_records_title=0x7f090040;
        public static final int toast_settings_changed=0x7f09001e;
        public static final int toast_words_loaded=0x7f090023;
        public static final int word_has_been_used=0x7f090025;
        public static final int word_isnt_in_dict=0x7f090026;
    }
    public static final class styleable {
/** 
 * <p>Holds the custom attributes for AlphaView.
 */
        public static final int[] AlphaView={
            0x7f010000, 0x7f010001, 0x7f010002
        };
/** 
 * <p>This symbol is the offset where the {@link com.velvevo.balda.R.attr#alpha}
 * attribute's value can be found in the {@link #AlphaView} array.
*/
        public static final int AlphaView_alpha=0;
/** 
 * <p>This symbol is the offset where the {@link com.velvevo.balda.R.attr#textColor}
 * attribute's value can be found in the {@link #AlphaView} array.
*/
        public static final int AlphaView_textColor=2;
/** 
 * <p>This symbol is the offset where the {@link com.velvevo.balda.R.attr#textSize}
 * attribute's value can be found in the {@link #AlphaView} array.
*/
        public static final int AlphaView_textSize=1;
/** 
 * <p>Holds the custom attributes for CustomButton.
*/
        public static final int[] CustomButton={
            0x7f010003, 0x7f010004
        };
/** 
 * <p>This symbol is the offset where the {@link com.velvevo.balda.R.attr#hlColor}
 * attribute's value can be found in the {@link #CustomButton} array.
*/
        public static final int CustomButton_hlColor=0;
/** 
 * <p>This symbol is the offset where the {@link com.velvevo.balda.R.attr#imgSrc}
 * attribute's value can be found in the {@link #CustomButton} array.
*/
        public static final int CustomButton_imgSrc=1;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
