/*
 * Maps each named string resource to the fixed integer identifier that Android resource lookups
 * take, so other code can pass a symbol such as app_name to Context.getString or TextView.setText
 * instead of a raw number. Every value follows the platform's 0xPPTTEEEE layout: 0x7f in the top
 * byte for the application package, 0x11 for this resource type, and an entry index in the low
 * sixteen bits. The entries run from index 0x0000 to 0x0288, 649 in all, and each field's value is
 * one more than the one before it, in the character-code order of the field names. None of these
 * fields holds text; the text is looked up at run time by these numbers in the resource table
 * shipped with the app, so the two must always match.
 */
package com.talreno.akai.handsigntreasure;

/**
 * Final, with only a private constructor, so it is a namespace for constants: it is never
 * subclassed or instantiated and holds no mutable state. Every field is static final with a
 * constant initializer, so javac copies the literal number into each class that reads it instead
 * of reading this class at run time. A class compiled against one numbering therefore keeps its
 * old numbers if these values change, and all users must be rebuilt together with this table.
 * Passing one of these ints to String.valueOf or string concatenation yields the number itself,
 * not the resource text.
 */
public final class R$string {
  /**
   * Lowest identifier in the table: entry index 0x0000 of type 0x11. In decimal, 0x7f000000 is
   * 2130706432 and 0x110000 is 1114112, so this value is 2131820544. Every other field here lies
   * between this number and 0x7f110288, so an int outside that range does not name any field of
   * this class.
   */
  public static final int abc_action_bar_home_description = 0x7f110000;

  public static final int abc_action_bar_up_description = 0x7f110001;

  public static final int abc_action_menu_overflow_description = 0x7f110002;

  public static final int abc_action_mode_done = 0x7f110003;

  public static final int abc_activity_chooser_view_see_all = 0x7f110004;

  public static final int abc_activitychooserview_choose_application = 0x7f110005;

  /**
   * abc_capital_off gets 0x06 and abc_capital_on gets 0x07 only because "off" sorts before "on".
   * Related names end up next to each other by spelling, not by meaning, so code should look up
   * each one by its own name and never compute one from another by adding or subtracting.
   */
  public static final int abc_capital_off = 0x7f110006;

  public static final int abc_capital_on = 0x7f110007;

  public static final int abc_menu_alt_shortcut_label = 0x7f110008;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;

  public static final int abc_menu_delete_shortcut_label = 0x7f11000a;

  public static final int abc_menu_enter_shortcut_label = 0x7f11000b;

  public static final int abc_menu_function_shortcut_label = 0x7f11000c;

  public static final int abc_menu_meta_shortcut_label = 0x7f11000d;

  public static final int abc_menu_shift_shortcut_label = 0x7f11000e;

  public static final int abc_menu_space_shortcut_label = 0x7f11000f;

  public static final int abc_menu_sym_shortcut_label = 0x7f110010;

  public static final int abc_prepend_shortcut_label = 0x7f110011;

  public static final int abc_search_hint = 0x7f110012;

  public static final int abc_searchview_description_clear = 0x7f110013;

  public static final int abc_searchview_description_query = 0x7f110014;

  public static final int abc_searchview_description_search = 0x7f110015;

  public static final int abc_searchview_description_submit = 0x7f110016;

  public static final int abc_searchview_description_voice = 0x7f110017;

  public static final int abc_shareactionprovider_share_with = 0x7f110018;

  public static final int abc_shareactionprovider_share_with_application = 0x7f110019;

  public static final int abc_toolbar_collapse_description = 0x7f11001a;

  /**
   * First entry after the 27 abc_ fields at 0x00 through 0x1a. The names are compared one
   * character at a time, and "abc" and "account" first differ at the second character, where 'b'
   * is less than 'c'. So every abc_ name comes before this one, and this one gets 0x1b.
   */
  public static final int account_password_login = 0x7f11001b;

  public static final int action_add_authorization = 0x7f11001c;

  public static final int action_apply_now = 0x7f11001d;

  public static final int action_confirm = 0x7f11001e;

  public static final int action_exit = 0x7f11001f;

  public static final int action_finish = 0x7f110020;

  public static final int action_next = 0x7f110021;

  public static final int action_sign_in = 0x7f110022;

  public static final int action_submit = 0x7f110023;

  public static final int activity_title_my_cert = 0x7f110024;

  /**
   * add_comment_error (0x25) comes before add_tag (0x26) because 'c' is less than 't'. add_tag
   * then comes before add_tag_error_black_list (0x27), since a name that is a prefix of a longer
   * name sorts first. That prefix rule gives the plain name the lowest index of its group.
   */
  public static final int add_comment_error = 0x7f110025;

  public static final int add_tag = 0x7f110026;

  public static final int add_tag_error_black_list = 0x7f110027;

  public static final int add_tag_error_count = 0x7f110028;

  public static final int add_tag_error_exceed = 0x7f110029;

  public static final int add_tag_error_frequency = 0x7f11002a;

  public static final int add_tag_error_not_online = 0x7f11002b;

  public static final int add_tag_error_null = 0x7f11002c;

  public static final int add_tag_error_repeat = 0x7f11002d;

  /**
   * The mixed-case name is placed by plain character codes. Uppercase letters (0x41 to 0x5A) sort
   * before '_' (0x5F), which sorts before lowercase letters (0x61 to 0x7A). Here the choice is
   * made earlier, at 't' versus 'u', which puts add_tag_error_tagIllegal at 0x2e, just before
   * add_tag_error_unbind at 0x2f.
   */
  public static final int add_tag_error_tagIllegal = 0x7f11002e;

  public static final int add_tag_error_unbind = 0x7f11002f;

  public static final int add_tag_sn_null = 0x7f110030;

  public static final int add_tag_success = 0x7f110031;

  public static final int add_tag_unknown_exception = 0x7f110032;

  /**
   * Start of the 59 agc_ fields, indices 0x33 through 0x6d. Their names are used as they stand. As
   * a group they sort after every add_ name because 'g' is greater than 'd'. Wrapping the value
   * onto the next line does not change the declaration: each one is still a single constant, one
   * more than the one before it.
   */
  public static final int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E =
      0x7f110033;

  public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 =
      0x7f110034;

  public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 =
      0x7f110035;

  public static final int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 =
      0x7f110036;

  public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F =
      0x7f110037;

  public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 =
      0x7f110038;

  public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA =
      0x7f110039;

  public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E =
      0x7f11003a;

  public static final int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD =
      0x7f11003b;

  public static final int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 =
      0x7f11003c;

  public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 =
      0x7f11003d;

  public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 =
      0x7f11003e;

  public static final int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 =
      0x7f11003f;

  public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 =
      0x7f110040;

  public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 =
      0x7f110041;

  public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 =
      0x7f110042;

  public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB =
      0x7f110043;

  public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 =
      0x7f110044;

  public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 =
      0x7f110045;

  public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B =
      0x7f110046;

  public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F =
      0x7f110047;

  public static final int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B =
      0x7f110048;

  public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E =
      0x7f110049;

  public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 =
      0x7f11004a;

  public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 =
      0x7f11004b;

  public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 =
      0x7f11004c;

  public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 =
      0x7f11004d;

  public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 =
      0x7f11004e;

  public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 =
      0x7f11004f;

  public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 =
      0x7f110050;

  public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD =
      0x7f110051;

  public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 =
      0x7f110052;

  public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB =
      0x7f110053;

  public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F =
      0x7f110054;

  public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 =
      0x7f110055;

  public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA =
      0x7f110056;

  public static final int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 =
      0x7f110057;

  public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B =
      0x7f110058;

  public static final int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C =
      0x7f110059;

  /**
   * Within the agc_ block, the digits '0' to '9' (0x30 to 0x39) sort before the uppercase letters
   * 'A' to 'F' (0x41 to 0x46). So every agc_ name that starts with a digit comes first, ending
   * with the name starting "9D" at 0x59, and the first name starting with a letter gets 0x5a.
   */
  public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 =
      0x7f11005a;

  public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 =
      0x7f11005b;

  public static final int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 =
      0x7f11005c;

  public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B =
      0x7f11005d;

  public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E =
      0x7f11005e;

  public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC =
      0x7f11005f;

  public static final int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D =
      0x7f110060;

  public static final int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 =
      0x7f110061;

  public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 =
      0x7f110062;

  public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E =
      0x7f110063;

  public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 =
      0x7f110064;

  public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB =
      0x7f110065;

  public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 =
      0x7f110066;

  public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F =
      0x7f110067;

  public static final int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 =
      0x7f110068;

  public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 =
      0x7f110069;

  public static final int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D =
      0x7f11006a;

  public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 =
      0x7f11006b;

  public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 =
      0x7f11006c;

  /**
   * Last agc_ entry at 0x6d. alias_instruction follows at 0x6e because it first differs from "agc"
   * at the second character, where 'l' is greater than 'g'.
   */
  public static final int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 =
      0x7f11006d;

  public static final int alias_instruction = 0x7f11006e;

  /**
   * android_animations_lib_name (0x6f) comes before androidx_startup (0x70). At the eighth
   * character '_' (0x5F) is compared with 'x' (0x78), and the underscore is smaller. Names that
   * look alike can still be split or joined this way by a single punctuation character.
   */
  public static final int android_animations_lib_name = 0x7f11006f;

  public static final int androidx_startup = 0x7f110070;

  /**
   * app (0x71), app_name (0x72) and appbar_scrolling_view_behavior (0x73) show both rules: the
   * bare prefix sorts first, and '_' sorts before 'b'. Worked value for app_name: 2131820544 plus
   * 0x72 (114) gives 2131820658, the number a caller actually passes when it asks for that
   * resource.
   */
  public static final int app = 0x7f110071;

  public static final int app_name = 0x7f110072;

  public static final int appbar_scrolling_view_behavior = 0x7f110073;

  public static final int authorities_seldebex_app_cache_fileprovider = 0x7f110074;

  public static final int back = 0x7f110075;

  public static final int back_card_source = 0x7f110076;

  /**
   * First of seven bind_alias_error_ fields at 0x77 through 0x7d. Their order is set only by the
   * suffix letters: alias_invalid, cid_lost, connect_lost, frequency, param_error, request_filter,
   * sn_invalid. The order of the suffixes says nothing about how severe an error is or how often
   * it happens.
   */
  public static final int bind_alias_error_alias_invalid = 0x7f110077;

  public static final int bind_alias_error_cid_lost = 0x7f110078;

  public static final int bind_alias_error_connect_lost = 0x7f110079;

  public static final int bind_alias_error_frequency = 0x7f11007a;

  public static final int bind_alias_error_param_error = 0x7f11007b;

  public static final int bind_alias_error_request_filter = 0x7f11007c;

  public static final int bind_alias_error_sn_invalid = 0x7f11007d;

  public static final int bind_alias_hint = 0x7f11007e;

  public static final int bind_alias_success = 0x7f11007f;

  public static final int bind_alias_unknown_exception = 0x7f110080;

  public static final int bind_request_sended = 0x7f110081;

  public static final int blink = 0x7f110082;

  public static final int bottom_sheet_behavior = 0x7f110083;

  public static final int bottomsheet_action_expand_halfway = 0x7f110084;

  public static final int btn_color_picker = 0x7f110085;

  /**
   * cancel (0x86) and canceled (0x87) are separate entries with separate identifiers, next to each
   * other only because one name is a prefix of the other. Each one is looked up on its own.
   */
  public static final int cancel = 0x7f110086;

  public static final int canceled = 0x7f110087;

  public static final int cert_date = 0x7f110088;

  public static final int cert_issuer = 0x7f110089;

  public static final int character_counter_content_description = 0x7f11008a;

  public static final int character_counter_overflowed_content_description = 0x7f11008b;

  public static final int character_counter_pattern = 0x7f11008c;

  public static final int check_silent_time_format = 0x7f11008d;

  public static final int chip_text = 0x7f11008e;

  public static final int cid_empty = 0x7f11008f;

  public static final int cid_state = 0x7f110090;

  public static final int clear = 0x7f110091;

  public static final int clear_text_end_icon_content_description = 0x7f110092;

  public static final int color = 0x7f110093;

  public static final int comment = 0x7f110094;

  public static final int comment_pos = 0x7f110095;

  public static final int comment_tip = 0x7f110096;

  /**
   * comment (0x94), comment_pos (0x95), comment_tip (0x96) and commentstip (0x97) differ only in
   * suffix and underscores. "comment" comes first as a prefix, the underscore names follow because
   * '_' is less than 's', and commentstip comes last. Each has its own identifier.
   */
  public static final int commentstip = 0x7f110097;

  /**
   * common_blink (0x98) is a different identifier from blink (0x82), fl_act_blink (0xcd) and
   * txy_please_blink (0x244). The runtime resolves each one on its own, so switching a caller from
   * one to another changes which table entry it reads.
   */
  public static final int common_blink = 0x7f110098;

  public static final int common_covered_brow = 0x7f110099;

  public static final int common_covered_eye = 0x7f11009a;

  public static final int common_covered_mouth = 0x7f11009b;

  public static final int common_covered_nose = 0x7f11009c;

  public static final int common_detecting = 0x7f11009d;

  public static final int common_face_covered = 0x7f11009e;

  public static final int common_face_too_close = 0x7f11009f;

  public static final int common_face_too_far = 0x7f1100a0;

  public static final int common_mouth = 0x7f1100a1;

  public static final int common_nod = 0x7f1100a2;

  public static final int common_tracking_missed = 0x7f1100a3;

  public static final int common_txt_back = 0x7f1100a4;

  public static final int common_yaw = 0x7f1100a5;

  /**
   * confirm (0xa6), ok (0x18d) and okay (0x18e) are three unrelated indices. Code that compares a
   * resource identifier against one of them will not match the others.
   */
  public static final int confirm = 0x7f1100a6;

  public static final int confirm_bind = 0x7f1100a7;

  public static final int confirm_device_credential_password = 0x7f1100a8;

  public static final int confirm_setting = 0x7f1100a9;

  public static final int confirm_unbind = 0x7f1100aa;

  public static final int copy = 0x7f1100ab;

  public static final int copy_successed = 0x7f1100ac;

  public static final int copyright = 0x7f1100ad;

  public static final int cv_app_name = 0x7f1100ae;

  public static final int default_error_msg = 0x7f1100af;

  public static final int delete = 0x7f1100b0;

  public static final int delete_first_action = 0x7f1100b1;

  public static final int difficulty = 0x7f1100b2;

  public static final int doc_no_bookmark = 0x7f1100b3;

  public static final int done = 0x7f1100b4;

  /**
   * easy (0xb5), hard (0xef), hell (0xf0) and normal (0x187), taken in identifier order, come out
   * alphabetical, not in any ranked order. A selector that lists these levels by rank must keep
   * its own explicit array of identifiers, not sort them numerically.
   */
  public static final int easy = 0x7f1100b5;

  public static final int edit = 0x7f1100b6;

  public static final int enter_cert_pwd = 0x7f1100b7;

  public static final int enter_password = 0x7f1100b8;

  public static final int error_api_key_secret = 0x7f1100b9;

  public static final int error_camera = 0x7f1100ba;

  public static final int error_file = 0x7f1100bb;

  public static final int error_icon_content_description = 0x7f1100bc;

  public static final int error_package_name = 0x7f1100bd;

  public static final int error_server = 0x7f1100be;

  public static final int error_wrong_state = 0x7f1100bf;

  public static final int exposed_dropdown_menu_content_description = 0x7f1100c0;

  public static final int fab_transformation_scrim_behavior = 0x7f1100c1;

  public static final int fab_transformation_sheet_behavior = 0x7f1100c2;

  public static final int fake_data_initiator = 0x7f1100c3;

  public static final int fake_data_the_starting_time = 0x7f1100c4;

  public static final int fake_data_title = 0x7f1100c5;

  public static final int fingerprint_dialog_touch_sensor = 0x7f1100c6;

  public static final int fingerprint_error_hw_not_available = 0x7f1100c7;

  public static final int fingerprint_error_hw_not_present = 0x7f1100c8;

  public static final int fingerprint_error_lockout = 0x7f1100c9;

  public static final int fingerprint_error_no_fingerprints = 0x7f1100ca;

  public static final int fingerprint_error_user_canceled = 0x7f1100cb;

  public static final int fingerprint_not_recognized = 0x7f1100cc;

  /**
   * The fl_ fields fill 0xcd through 0xe6, 26 entries with no other names among them. A range test
   * from fl_act_blink to fl_unknow matches exactly these 26 fields in this table, but only while
   * no other name sorts into that span.
   */
  public static final int fl_act_blink = 0x7f1100cd;

  public static final int fl_act_closer_far = 0x7f1100ce;

  public static final int fl_act_far_closer = 0x7f1100cf;

  public static final int fl_act_nod_head = 0x7f1100d0;

  public static final int fl_act_open_mouth = 0x7f1100d1;

  public static final int fl_act_screen_shaking = 0x7f1100d2;

  public static final int fl_act_shake_head = 0x7f1100d3;

  public static final int fl_act_turn_left = 0x7f1100d4;

  public static final int fl_act_turn_right = 0x7f1100d5;

  public static final int fl_close_mouth = 0x7f1100d6;

  public static final int fl_incomplete_face = 0x7f1100d7;

  public static final int fl_no_chin = 0x7f1100d8;

  public static final int fl_no_face = 0x7f1100d9;

  public static final int fl_no_left_eye = 0x7f1100da;

  public static final int fl_no_left_face = 0x7f1100db;

  public static final int fl_no_mouth = 0x7f1100dc;

  public static final int fl_no_nose = 0x7f1100dd;

  public static final int fl_no_right_eye = 0x7f1100de;

  public static final int fl_no_right_face = 0x7f1100df;

  public static final int fl_pose_closer = 0x7f1100e0;

  public static final int fl_pose_farer = 0x7f1100e1;

  public static final int fl_pose_incorrect = 0x7f1100e2;

  public static final int fl_pose_keep = 0x7f1100e3;

  public static final int fl_pose_open_eye = 0x7f1100e4;

  public static final int fl_too_many_faces = 0x7f1100e5;

  public static final int fl_unknow = 0x7f1100e6;

  /**
   * font_size (0xe7) comes before fontsize (0xe8) because '_' is less than 's'. They are two
   * distinct resources whose names differ by one character.
   */
  public static final int font_size = 0x7f1100e7;

  public static final int fontsize = 0x7f1100e8;

  /**
   * The weekday fields are spread out by spelling: fri 0xe9, mon 0x151, sat 0x1b3, sun 0x1ec, thu
   * 0x1f8, tue 0x207, wed 0x287. Sorting them by identifier gives fri, mon, sat, sun, thu, tue,
   * wed, which is not calendar order. Code that needs a weekday sequence must list the identifiers
   * explicitly.
   */
  public static final int fri = 0x7f1100e9;

  public static final int front_card_source = 0x7f1100ea;

  public static final int generic_error_no_device_credential = 0x7f1100eb;

  public static final int generic_error_no_keyguard = 0x7f1100ec;

  public static final int generic_error_user_canceled = 0x7f1100ed;

  public static final int go_set = 0x7f1100ee;

  public static final int hard = 0x7f1100ef;

  public static final int hell = 0x7f1100f0;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1100f1;

  /**
   * The hms_ fields fill 0xf2 through 0x10c, 27 entries in a row, ordered by their suffixes alone.
   */
  public static final int hms_abort = 0x7f1100f2;

  public static final int hms_abort_message = 0x7f1100f3;

  public static final int hms_apk_not_installed_hints = 0x7f1100f4;

  public static final int hms_bindfaildlg_message = 0x7f1100f5;

  public static final int hms_bindfaildlg_title = 0x7f1100f6;

  public static final int hms_cancel = 0x7f1100f7;

  public static final int hms_check_failure = 0x7f1100f8;

  public static final int hms_check_no_update = 0x7f1100f9;

  public static final int hms_checking = 0x7f1100fa;

  public static final int hms_confirm = 0x7f1100fb;

  public static final int hms_download_failure = 0x7f1100fc;

  public static final int hms_download_no_space = 0x7f1100fd;

  public static final int hms_download_retry = 0x7f1100fe;

  public static final int hms_downloading = 0x7f1100ff;

  public static final int hms_downloading_loading = 0x7f110100;

  public static final int hms_downloading_new = 0x7f110101;

  public static final int hms_gamebox_name = 0x7f110102;

  public static final int hms_install = 0x7f110103;

  public static final int hms_install_message = 0x7f110104;

  public static final int hms_is_spoof = 0x7f110105;

  public static final int hms_push_channel = 0x7f110106;

  public static final int hms_retry = 0x7f110107;

  public static final int hms_spoof_hints = 0x7f110108;

  public static final int hms_update = 0x7f110109;

  public static final int hms_update_message = 0x7f11010a;

  public static final int hms_update_message_new = 0x7f11010b;

  public static final int hms_update_title = 0x7f11010c;

  public static final int icon_content_description = 0x7f11010d;

  /**
   * imgContentDescription (0x10e) comes after icon_content_description (0x10d): the names first
   * differ at the second character, where 'c' is less than 'm'. Camel-case names take their place
   * among underscore names by the same character-code rule.
   */
  public static final int imgContentDescription = 0x7f11010e;

  public static final int input_account = 0x7f11010f;

  public static final int input_alias = 0x7f110110;

  public static final int input_check_num = 0x7f110111;

  public static final int input_confirm_new_password = 0x7f110112;

  public static final int input_confirm_password = 0x7f110113;

  public static final int input_hint_autofillHints = 0x7f110114;

  public static final int input_hint_choose_hospital = 0x7f110115;

  public static final int input_hint_pwd_role = 0x7f110116;

  public static final int input_hint_set_pin = 0x7f110117;

  public static final int input_hint_set_pin_confirm = 0x7f110118;

  public static final int input_new_password = 0x7f110119;

  public static final int input_old_password = 0x7f11011a;

  public static final int input_password = 0x7f11011b;

  public static final int input_phone = 0x7f11011c;

  public static final int input_set_password = 0x7f11011d;

  public static final int input_tag = 0x7f11011e;

  public static final int invalid_arguments = 0x7f11011f;

  public static final int item_view_role_description = 0x7f110120;

  public static final int label = 0x7f110121;

  public static final int label_get_check_num = 0x7f110122;

  public static final int license_expire = 0x7f110123;

  public static final int license_file_not_found = 0x7f110124;

  public static final int license_invalid = 0x7f110125;

  public static final int load_end = 0x7f110126;

  public static final int load_failed = 0x7f110127;

  public static final int loading = 0x7f110128;

  public static final int local = 0x7f110129;

  public static final int log_cleared = 0x7f11012a;

  /**
   * m3_ref_typeface_brand_medium (0x12b) sorts before every material_ name because '3' (0x33) is
   * less than 'a' (0x61). It comes after log_cleared (0x12a) because 'l' is less than 'm'.
   */
  public static final int m3_ref_typeface_brand_medium = 0x7f11012b;

  public static final int m3_ref_typeface_brand_regular = 0x7f11012c;

  public static final int m3_ref_typeface_plain_medium = 0x7f11012d;

  public static final int m3_ref_typeface_plain_regular = 0x7f11012e;

  public static final int m3_sys_motion_easing_emphasized = 0x7f11012f;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f110130;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f110131;

  public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f110132;

  public static final int m3_sys_motion_easing_legacy = 0x7f110133;

  public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f110134;

  public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f110135;

  public static final int m3_sys_motion_easing_linear = 0x7f110136;

  public static final int m3_sys_motion_easing_standard = 0x7f110137;

  public static final int m3_sys_motion_easing_standard_accelerate = 0x7f110138;

  public static final int m3_sys_motion_easing_standard_decelerate = 0x7f110139;

  public static final int material_clock_display_divider = 0x7f11013a;

  public static final int material_clock_toggle_content_description = 0x7f11013b;

  public static final int material_hour_selection = 0x7f11013c;

  public static final int material_hour_suffix = 0x7f11013d;

  public static final int material_minute_selection = 0x7f11013e;

  public static final int material_minute_suffix = 0x7f11013f;

  public static final int material_motion_easing_accelerated = 0x7f110140;

  public static final int material_motion_easing_decelerated = 0x7f110141;

  public static final int material_motion_easing_emphasized = 0x7f110142;

  public static final int material_motion_easing_linear = 0x7f110143;

  public static final int material_motion_easing_standard = 0x7f110144;

  public static final int material_slider_range_end = 0x7f110145;

  public static final int material_slider_range_start = 0x7f110146;

  public static final int material_timepicker_am = 0x7f110147;

  public static final int material_timepicker_clock_mode_description = 0x7f110148;

  public static final int material_timepicker_hour = 0x7f110149;

  public static final int material_timepicker_minute = 0x7f11014a;

  public static final int material_timepicker_pm = 0x7f11014b;

  public static final int material_timepicker_select_time = 0x7f11014c;

  public static final int material_timepicker_text_input_mode_description = 0x7f11014d;

  public static final int model_expire = 0x7f11014e;

  public static final int model_fail = 0x7f11014f;

  public static final int model_not_found = 0x7f110150;

  /**
   * mon at 0x151 sits among the model_ and mouth names, not next to the other weekdays. That
   * confirms the ordering by name described at fri.
   */
  public static final int mon = 0x7f110151;

  public static final int mouth = 0x7f110152;

  /**
   * msg_ names (0x153 to 0x15b) fall between mouth (0x152) and the mtrl_ names: "mo" sorts before
   * "ms", and "ms" before "mt".
   */
  public static final int msg_cam_error = 0x7f110153;

  public static final int msg_fsm_pause = 0x7f110154;

  public static final int msg_inner_error = 0x7f110155;

  public static final int msg_light_bright = 0x7f110156;

  public static final int msg_light_dark = 0x7f110157;

  public static final int msg_light_norm = 0x7f110158;

  public static final int msg_net_error = 0x7f110159;

  public static final int msg_param_error = 0x7f11015a;

  public static final int msg_user_cancel = 0x7f11015b;

  /**
   * The mtrl_ fields fill 0x15c through 0x17f, 36 entries in a row.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f11015c;

  public static final int mtrl_chip_close_icon_content_description = 0x7f11015d;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f11015e;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f11015f;

  public static final int mtrl_picker_a11y_next_month = 0x7f110160;

  public static final int mtrl_picker_a11y_prev_month = 0x7f110161;

  public static final int mtrl_picker_announce_current_selection = 0x7f110162;

  public static final int mtrl_picker_cancel = 0x7f110163;

  public static final int mtrl_picker_confirm = 0x7f110164;

  public static final int mtrl_picker_date_header_selected = 0x7f110165;

  public static final int mtrl_picker_date_header_title = 0x7f110166;

  public static final int mtrl_picker_date_header_unselected = 0x7f110167;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f110168;

  public static final int mtrl_picker_invalid_format = 0x7f110169;

  public static final int mtrl_picker_invalid_format_example = 0x7f11016a;

  public static final int mtrl_picker_invalid_format_use = 0x7f11016b;

  public static final int mtrl_picker_invalid_range = 0x7f11016c;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f11016d;

  public static final int mtrl_picker_out_of_range = 0x7f11016e;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f11016f;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f110170;

  public static final int mtrl_picker_range_header_selected = 0x7f110171;

  public static final int mtrl_picker_range_header_title = 0x7f110172;

  public static final int mtrl_picker_range_header_unselected = 0x7f110173;

  public static final int mtrl_picker_save = 0x7f110174;

  public static final int mtrl_picker_text_input_date_hint = 0x7f110175;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f110176;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f110177;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f110178;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f110179;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f11017a;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f11017b;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f11017c;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f11017d;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f11017e;

  public static final int mtrl_timepicker_confirm = 0x7f11017f;

  public static final int net_fetch_data = 0x7f110180;

  public static final int net_fetch_failed = 0x7f110181;

  public static final int net_reporting = 0x7f110182;

  public static final int network_invalid = 0x7f110183;

  public static final int network_timeout = 0x7f110184;

  public static final int new_user_registration = 0x7f110185;

  public static final int nod = 0x7f110186;

  public static final int normal = 0x7f110187;

  public static final int notice_voice = 0x7f110188;

  public static final int notification_setting_hint = 0x7f110189;

  public static final int notification_setting_title = 0x7f11018a;

  /**
   * off 0x18b, offline 0x18c, ok 0x18d, okay 0x18e, on 0x18f, online 0x190, online_state 0x191.
   * Each short name comes just before its longer forms. A flag that flips between off and on must
   * store both identifiers, since they are four apart.
   */
  public static final int off = 0x7f11018b;

  public static final int offline = 0x7f11018c;

  public static final int ok = 0x7f11018d;

  public static final int okay = 0x7f11018e;

  public static final int on = 0x7f11018f;

  public static final int online = 0x7f110190;

  public static final int online_state = 0x7f110191;

  public static final int out_of_memory = 0x7f110192;

  /**
   * packageName (0x193) comes before password_error (0x194) because the names first differ at the
   * third character, where 'c' is less than 's'.
   */
  public static final int packageName = 0x7f110193;

  public static final int password_error = 0x7f110194;

  public static final int password_toggle_content_description = 0x7f110195;

  public static final int path_password_eye = 0x7f110196;

  public static final int path_password_eye_mask_strike_through = 0x7f110197;

  public static final int path_password_eye_mask_visible = 0x7f110198;

  public static final int path_password_strike_through = 0x7f110199;

  public static final int penwidth = 0x7f11019a;

  /**
   * The pickerview_ fields run cancel, day, hours, minutes, month, seconds, submit, year (0x19b to
   * 0x1a2). So minutes has a lower identifier than month. Code that wants time units from largest
   * to smallest cannot get them by sorting these identifiers.
   */
  public static final int pickerview_cancel = 0x7f11019b;

  public static final int pickerview_day = 0x7f11019c;

  public static final int pickerview_hours = 0x7f11019d;

  public static final int pickerview_minutes = 0x7f11019e;

  public static final int pickerview_month = 0x7f11019f;

  public static final int pickerview_seconds = 0x7f1101a0;

  public static final int pickerview_submit = 0x7f1101a1;

  public static final int pickerview_year = 0x7f1101a2;

  public static final int postil = 0x7f1101a3;

  public static final int push_cat_body = 0x7f1101a4;

  public static final int push_cat_head = 0x7f1101a5;

  public static final int push_notification_msg_content = 0x7f1101a6;

  public static final int push_notification_msg_title = 0x7f1101a7;

  public static final int push_notification_title = 0x7f1101a8;

  public static final int push_transmission_data = 0x7f1101a9;

  public static final int rationale_ask_again = 0x7f1101aa;

  public static final int reach_max_actions = 0x7f1101ab;

  public static final int recent = 0x7f1101ac;

  /**
   * redo (0x1ad) and undo (0x26f) are 194 entries apart, because 'r' and 'u' are far apart in the
   * sort. The two must be handled as unrelated identifiers.
   */
  public static final int redo = 0x7f1101ad;

  /**
   * The camel-case requestPermissions_ names sort after redo because 'd' is less than 'q', and
   * before rst_failed because 'e' is less than 's'.
   */
  public static final int requestPermissions_face = 0x7f1101ae;

  public static final int requestPermissions_save = 0x7f1101af;

  public static final int requestPermissions_scan = 0x7f1101b0;

  public static final int rst_failed = 0x7f1101b1;

  public static final int rst_succeed = 0x7f1101b2;

  public static final int sat = 0x7f1101b3;

  public static final int save = 0x7f1101b4;

  public static final int save_file = 0x7f1101b5;

  /**
   * scan (0x1b6) comes first among the scan names as the bare prefix, followed by scan_back
   * through scan_tip_front (0x1b7 to 0x1bf).
   */
  public static final int scan = 0x7f1101b6;

  public static final int scan_back = 0x7f1101b7;

  public static final int scan_continuous = 0x7f1101b8;

  public static final int scan_front = 0x7f1101b9;

  public static final int scan_only_name_number = 0x7f1101ba;

  public static final int scan_success = 0x7f1101bb;

  public static final int scan_text = 0x7f1101bc;

  public static final int scan_tip_auto = 0x7f1101bd;

  public static final int scan_tip_back = 0x7f1101be;

  public static final int scan_tip_front = 0x7f1101bf;

  public static final int sdk_server = 0x7f1101c0;

  public static final int sdk_ver = 0x7f1101c1;

  public static final int search_menu_title = 0x7f1101c2;

  public static final int select_font = 0x7f1101c3;

  public static final int send_successed = 0x7f1101c4;

  public static final int sequence = 0x7f1101c5;

  public static final int set_silent_time_instruction = 0x7f1101c6;

  public static final int set_tag = 0x7f1101c7;

  /**
   * Used as it stands. It takes 0x1c8 between set_tag (0x1c7) and sign_d (0x1c9) because "se"
   * sorts before "sh", which sorts before "si".
   */
  public static final int shenmingbiao = 0x7f1101c8;

  /**
   * sign_d (0x1c9) comes before sign_date (0x1ca) as a prefix, and sign_v (0x1cf) before
   * sign_verify_1 (0x1d0) for the same reason. signbtn (0x1d7) comes after every sign_ name
   * because '_' is less than 'b'.
   */
  public static final int sign_d = 0x7f1101c9;

  public static final int sign_date = 0x7f1101ca;

  public static final int sign_rect_sel = 0x7f1101cb;

  public static final int sign_rect_small = 0x7f1101cc;

  public static final int sign_rect_tip = 0x7f1101cd;

  public static final int sign_saving = 0x7f1101ce;

  public static final int sign_v = 0x7f1101cf;

  /**
   * sign_verify_1 to sign_verify_5 are the consecutive values 0x1d0 to 0x1d4. In this table,
   * sign_verify_1 + (n - 1) equals sign_verify_n for n from 1 to 5; for example, n = 3 gives 0x1d0
   * + 2 = 0x1d2. Under the name ordering shown here, a name such as sign_verify_10 would sort
   * between _1 and _2, so that arithmetic holds only for this exact set of names.
   */
  public static final int sign_verify_1 = 0x7f1101d0;

  public static final int sign_verify_2 = 0x7f1101d1;

  public static final int sign_verify_3 = 0x7f1101d2;

  public static final int sign_verify_4 = 0x7f1101d3;

  public static final int sign_verify_5 = 0x7f1101d4;

  /**
   * sign_verify_info (0x1d5) comes before sign_verifying (0x1d6) because '_' is less than 'i'. So
   * the numbered fields, the _info field and the -ing field sit in one row only by the way they
   * are spelled.
   */
  public static final int sign_verify_info = 0x7f1101d5;

  public static final int sign_verifying = 0x7f1101d6;

  public static final int signbtn = 0x7f1101d7;

  public static final int silent_begin_hint = 0x7f1101d8;

  public static final int silent_duration_hint = 0x7f1101d9;

  public static final int silent_time_config = 0x7f1101da;

  public static final int sms_verification_code_login = 0x7f1101db;

  public static final int source_normal = 0x7f1101dc;

  public static final int source_other = 0x7f1101dd;

  public static final int source_photocopy = 0x7f1101de;

  public static final int source_ps = 0x7f1101df;

  public static final int source_reversion = 0x7f1101e0;

  public static final int source_unknown = 0x7f1101e1;

  /**
   * The srl_ fields fill 0x1e2 through 0x1ea, nine entries. The footer states come in alphabetical
   * order (failed, finish, loading, nothing, pulling, refreshing, release), not in the order a
   * list goes through them.
   */
  public static final int srl_component_falsify = 0x7f1101e2;

  public static final int srl_content_empty = 0x7f1101e3;

  public static final int srl_footer_failed = 0x7f1101e4;

  public static final int srl_footer_finish = 0x7f1101e5;

  public static final int srl_footer_loading = 0x7f1101e6;

  public static final int srl_footer_nothing = 0x7f1101e7;

  public static final int srl_footer_pulling = 0x7f1101e8;

  public static final int srl_footer_refreshing = 0x7f1101e9;

  public static final int srl_footer_release = 0x7f1101ea;

  public static final int status_bar_notification_info_overflow = 0x7f1101eb;

  public static final int sun = 0x7f1101ec;

  public static final int switch_font = 0x7f1101ed;

  public static final int system_default_channel = 0x7f1101ee;

  /**
   * tab_document, tab_home and tab_mine get 0x1ef to 0x1f1 in alphabetical order. Any tab position
   * or display order must come from the code that builds the tabs, not from these numbers.
   */
  public static final int tab_document = 0x7f1101ef;

  public static final int tab_home = 0x7f1101f0;

  public static final int tab_mine = 0x7f1101f1;

  public static final int tag_des = 0x7f1101f2;

  public static final int tag_empty = 0x7f1101f3;

  public static final int tag_format_hint = 0x7f1101f4;

  public static final int tag_too_long = 0x7f1101f5;

  public static final int test = 0x7f1101f6;

  public static final int text_comment_pos = 0x7f1101f7;

  public static final int thu = 0x7f1101f8;

  public static final int timeout = 0x7f1101f9;

  /**
   * The tips_ fields fill 0x1fa through 0x205. Related names such as
   * tips_finger_support_without_data and its _function and _login forms sit together, with the
   * bare name first by the prefix rule.
   */
  public static final int tips_authorization_is_not_available = 0x7f1101fa;

  public static final int tips_cert_out_time = 0x7f1101fb;

  public static final int tips_finger_auth_not_opened = 0x7f1101fc;

  public static final int tips_finger_change_auth = 0x7f1101fd;

  public static final int tips_finger_change_login = 0x7f1101fe;

  public static final int tips_finger_device_unsupported = 0x7f1101ff;

  public static final int tips_finger_device_unsupported_function = 0x7f110200;

  public static final int tips_finger_login_not_opened = 0x7f110201;

  public static final int tips_finger_support_without_data = 0x7f110202;

  public static final int tips_finger_support_without_data_function = 0x7f110203;

  public static final int tips_finger_support_without_data_login = 0x7f110204;

  public static final int tips_use_after_applying_for_a_certificate = 0x7f110205;

  public static final int title_settings_dialog = 0x7f110206;

  public static final int tue = 0x7f110207;

  /**
   * txt_ names (0x208 to 0x21c) come before all txy_ names because 't' is less than 'y' at the
   * third character.
   */
  public static final int txt_copyright = 0x7f110208;

  public static final int txt_detect_again = 0x7f110209;

  public static final int txt_detect_success = 0x7f11020a;

  public static final int txt_error_action_fail = 0x7f11020b;

  public static final int txt_error_action_over = 0x7f11020c;

  public static final int txt_error_camera = 0x7f11020d;

  public static final int txt_error_canceled = 0x7f11020e;

  public static final int txt_error_config = 0x7f11020f;

  public static final int txt_error_face_cover_detecting = 0x7f110210;

  /**
   * txt_error_license (0x211) and its _expire, _not_found and _package_name forms are separate
   * from license_expire, license_file_not_found and license_invalid at 0x123 to 0x125. Similar
   * names still give different identifiers.
   */
  public static final int txt_error_license = 0x7f110211;

  public static final int txt_error_license_expire = 0x7f110212;

  public static final int txt_error_license_not_found = 0x7f110213;

  public static final int txt_error_license_package_name = 0x7f110214;

  public static final int txt_error_model = 0x7f110215;

  public static final int txt_error_model_not_found = 0x7f110216;

  public static final int txt_error_permission = 0x7f110217;

  public static final int txt_error_server_timeout = 0x7f110218;

  public static final int txt_error_state = 0x7f110219;

  public static final int txt_error_timeout = 0x7f11021a;

  public static final int txt_start_detect = 0x7f11021b;

  public static final int txt_user_cancel_check = 0x7f11021c;

  /**
   * The txy_ fields fill 0x21d through 0x25a, 62 entries in a row, the largest block with a shared
   * prefix in the table.
   */
  public static final int txy_agree_protocol_text = 0x7f11021d;

  public static final int txy_all_protocol = 0x7f11021e;

  public static final int txy_auth_fail = 0x7f11021f;

  public static final int txy_auth_success = 0x7f110220;

  public static final int txy_bot_out_time = 0x7f110221;

  public static final int txy_cancel = 0x7f110222;

  public static final int txy_check_get_frame_error = 0x7f110223;

  public static final int txy_check_input_token_error = 0x7f110224;

  public static final int txy_check_youtu_param_error = 0x7f110225;

  public static final int txy_comma = 0x7f110226;

  public static final int txy_count_down_txt = 0x7f110227;

  public static final int txy_dialog_ok = 0x7f110228;

  public static final int txy_do_not_change_app_in_auth = 0x7f110229;

  public static final int txy_exit = 0x7f11022a;

  /**
   * txy_face_preparing (0x22b) comes before txy_face_preparing1 to 3 (0x22c to 0x22e) as the bare
   * prefix. So preparing1 equals the base value plus one in this table; for example, 0x22b + 1 =
   * 0x22c.
   */
  public static final int txy_face_preparing = 0x7f11022b;

  public static final int txy_face_preparing1 = 0x7f11022c;

  public static final int txy_face_preparing2 = 0x7f11022d;

  public static final int txy_face_preparing3 = 0x7f11022e;

  public static final int txy_get_close_camera_error = 0x7f11022f;

  public static final int txy_get_or_init_camera_error = 0x7f110230;

  public static final int txy_init_error_faceId_author_fail = 0x7f110231;

  public static final int txy_inner_error = 0x7f110232;

  public static final int txy_input_check_error = 0x7f110233;

  public static final int txy_keep_face_in_detect_frame = 0x7f110234;

  public static final int txy_light_low = 0x7f110235;

  public static final int txy_light_strong = 0x7f110236;

  public static final int txy_local_check_fail = 0x7f110237;

  public static final int txy_local_check_out_time = 0x7f110238;

  public static final int txy_native_face_check_error = 0x7f110239;

  public static final int txy_native_model_load_error = 0x7f11023a;

  public static final int txy_network_connect_error = 0x7f11023b;

  public static final int txy_network_json_error = 0x7f11023c;

  public static final int txy_next = 0x7f11023d;

  public static final int txy_no_face_detected = 0x7f11023e;

  public static final int txy_ok = 0x7f11023f;

  public static final int txy_package_size_too_big = 0x7f110240;

  public static final int txy_permission_info_log = 0x7f110241;

  public static final int txy_permission_loss_check_error = 0x7f110242;

  public static final int txy_permission_setting = 0x7f110243;

  public static final int txy_please_blink = 0x7f110244;

  public static final int txy_please_come_closer = 0x7f110245;

  public static final int txy_please_come_far = 0x7f110246;

  public static final int txy_please_keep_your_posture = 0x7f110247;

  public static final int txy_prepare_face_auth = 0x7f110248;

  public static final int txy_prepare_face_auth_permission = 0x7f110249;

  public static final int txy_prepare_out_time = 0x7f11024a;

  public static final int txy_protocol_details = 0x7f11024b;

  public static final int txy_select_allow_protocol_notice_toast = 0x7f11024c;

  public static final int txy_set_display_orientation_error = 0x7f11024d;

  public static final int txy_show_auth_call_back_nil = 0x7f11024e;

  public static final int txy_show_auth_result_error = 0x7f11024f;

  public static final int txy_show_auth_result_success = 0x7f110250;

  public static final int txy_show_dialog_notice_title = 0x7f110251;

  public static final int txy_start_face_auth = 0x7f110252;

  public static final int txy_turing_auth_lic_error = 0x7f110253;

  public static final int txy_use_back_camera_with_reflective = 0x7f110254;

  public static final int txy_users_protocol_content1 = 0x7f110255;

  /**
   * Same pattern as the preparing group: txy_wait_for_result at 0x256, then the numbered forms 1,
   * 2 and 3 at 0x257, 0x258 and 0x259.
   */
  public static final int txy_wait_for_result = 0x7f110256;

  public static final int txy_wait_for_result1 = 0x7f110257;

  public static final int txy_wait_for_result2 = 0x7f110258;

  public static final int txy_wait_for_result3 = 0x7f110259;

  public static final int txy_yt_face_ref_angle_detect_error = 0x7f11025a;

  /**
   * The ucrop_ fields (0x25b to 0x262) follow the txy_ block because 'u' is greater than 't'.
   */
  public static final int ucrop_crop = 0x7f11025b;

  public static final int ucrop_error_input_data_is_absent = 0x7f11025c;

  public static final int ucrop_label_edit_photo = 0x7f11025d;

  public static final int ucrop_label_original = 0x7f11025e;

  public static final int ucrop_menu_crop = 0x7f11025f;

  public static final int ucrop_mutate_exception_hint = 0x7f110260;

  public static final int ucrop_rotate = 0x7f110261;

  public static final int ucrop_scale = 0x7f110262;

  /**
   * unbind_alias (0x263) has no matching bare bind_alias field, so it sits alone in front of the
   * unbind_alias_error_ group.
   */
  public static final int unbind_alias = 0x7f110263;

  /**
   * The unbind_ fields repeat the bind_ suffixes in the same order. Each is exactly 0x1ed (493)
   * above its bind_ counterpart: for example, bind_alias_error_alias_invalid 0x77 + 0x1ed = 0x264,
   * and bind_request_sended 0x81 + 0x1ed = 0x26e. That offset exists only in this exact set of
   * names, so pairs should be matched by name.
   */
  public static final int unbind_alias_error_alias_invalid = 0x7f110264;

  public static final int unbind_alias_error_cid_lost = 0x7f110265;

  public static final int unbind_alias_error_connect_lost = 0x7f110266;

  public static final int unbind_alias_error_frequency = 0x7f110267;

  public static final int unbind_alias_error_param_error = 0x7f110268;

  public static final int unbind_alias_error_request_filter = 0x7f110269;

  public static final int unbind_alias_error_sn_invalid = 0x7f11026a;

  public static final int unbind_alias_hint = 0x7f11026b;

  public static final int unbind_alias_success = 0x7f11026c;

  public static final int unbind_alias_unknown_exception = 0x7f11026d;

  public static final int unbind_request_sended = 0x7f11026e;

  public static final int undo = 0x7f11026f;

  /**
   * The upsdk_ fields fill 0x270 through 0x286, 23 entries. They come after undo because 'n' is
   * less than 'p' at the second character.
   */
  public static final int upsdk_app_dl_installing = 0x7f110270;

  public static final int upsdk_app_download_info_new = 0x7f110271;

  public static final int upsdk_app_size = 0x7f110272;

  public static final int upsdk_app_version = 0x7f110273;

  public static final int upsdk_cancel = 0x7f110274;

  public static final int upsdk_checking_update_prompt = 0x7f110275;

  public static final int upsdk_choice_update = 0x7f110276;

  public static final int upsdk_connect_server_fail_prompt_toast = 0x7f110277;

  public static final int upsdk_detail = 0x7f110278;

  public static final int upsdk_getting_message_fail_prompt_toast = 0x7f110279;

  public static final int upsdk_install = 0x7f11027a;

  public static final int upsdk_no_available_network_prompt_toast = 0x7f11027b;

  public static final int upsdk_ota_app_name = 0x7f11027c;

  public static final int upsdk_ota_cancel = 0x7f11027d;

  public static final int upsdk_ota_force_cancel_new = 0x7f11027e;

  public static final int upsdk_ota_notify_updatebtn = 0x7f11027f;

  public static final int upsdk_ota_title = 0x7f110280;

  public static final int upsdk_storage_utils = 0x7f110281;

  public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f110282;

  public static final int upsdk_third_app_dl_install_failed = 0x7f110283;

  public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f110284;

  public static final int upsdk_update_check_no_new_version = 0x7f110285;

  public static final int upsdk_updating = 0x7f110286;

  /**
   * wed (0x287) is the highest-numbered weekday, since 'w' sorts after every other weekday's first
   * letter.
   */
  public static final int wed = 0x7f110287;

  /**
   * Highest identifier in the table: 0x7f110288, which is 2131820544 + 648 = 2131821192 in
   * decimal. Index 648 being the last one means 649 string entries. yaw is separate from
   * common_yaw at 0xa5.
   */
  public static final int yaw = 0x7f110288;

  /**
   * Private and empty, so no instance of the class can exist. All access goes through the static
   * constants.
   */
  private R$string() {}
}
