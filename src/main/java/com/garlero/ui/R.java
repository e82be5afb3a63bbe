package com.garlero.ui;

public final class R {
    public static final class xml {
        public static final int activity_locked_admin = 2131099648;
        public static final int pref_locked_activity = 2131099651;
    }
    public static final class styleable {
        public static final int[] RecyclerView = { 16842948, 16842993, 2130772261, 2130772262, 2130772263, 2130772264 };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] SlideOutBar = { 2130772283, 2130772284, 2130772285, 2130772286, 2130772287, 2130772288 };
        public static final int SlideOutBar_buttonPaddingLeft = 0;
        public static final int SlideOutBar_buttonPaddingRight = 1;
        public static final int SlideOutBar_buttonPaddingTop = 2;
        public static final int SlideOutBar_buttonPaddingBottom = 3;
        public static final int SlideOutBar_buttonImageResource = 4;
        public static final int SlideOutBar_buttonBackgroundResource = 5;
        public static final int[] YesNoCancelDialogFragment = { 2130772353, 2130772354, 2130772355, 2130772356, 2130772357, 2130772358, 2130772359, 2130772360, 2130772361, 2130772362, 2130772363 };
        public static final int YesNoCancelDialogFragment_dlgLayout = 0;
        public static final int YesNoCancelDialogFragment_yesIconResource = 1;
        public static final int YesNoCancelDialogFragment_noIconResource = 2;
        public static final int YesNoCancelDialogFragment_cancelIconResource = 3;
        public static final int YesNoCancelDialogFragment_paddingBetweenButtons = 4;
        public static final int YesNoCancelDialogFragment_textStyle = 5;
        public static final int YesNoCancelDialogFragment_textResource = 6;
        public static final int YesNoCancelDialogFragment_titleResource = 7;
        public static final int YesNoCancelDialogFragment_hideYes = 8;
        public static final int YesNoCancelDialogFragment_hideNo = 9;
        public static final int YesNoCancelDialogFragment_hideCancel = 10;
    }
    public static final class string {
        public static final int app_name = 2131296313;
        public static final int enterPin = 2131296355;
        public static final int appNameForNotification = 2131296333;
        public static final int notificationAppClosed = 2131296422;
        public static final int pref_default_pin = 2131296425;
        public static final int pref_defaultReturnToOwnerText = 2131296424;
        public static final int pref_ringtone_silent = 2131296428;
        public static final int pref_title = 2131296429;
        public static final int pref_header_general = 2131296426;
        public static final int pref_header_locked_activity = 2131296427;
        public static final int pref_title_always_lock = 2131296430;
        public static final int pref_title_enter_pin = 2131296431;
        public static final int pref_title_notify_if_user_leaves = 2131296432;
        public static final int pref_title_ringtone = 2131296433;
        public static final int pref_title_vibrate = 2131296434;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }
    public static final class layout {
        public static final int rs_about = 2130968641;
        public static final int rs_dialog_yes_no_cancel = 2130968642;
        public static final int rs_generic = 2130968643;
        public static final int rs_pin = 2130968644;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131689477;
        public static final int actionDone = 2131689671;
        public static final int edttxt_pin = 2131689670;
        public static final int imgbtnCancel = 2131689639;
        public static final int imgbtnNo = 2131689638;
        public static final int imgbtnYes = 2131689637;
        public static final int rs_txtvwVersion = 2131689669;
        public static final int rs_wbvwWebView = 2131689668;
        public static final int txtvwMessage = 2131689636;
        public static final int txtvwTitle = 2131689635;
    }
    public static final class drawable {
        public static final int rs_dialogfragment_background = 2130837685;
        public static final int rs_ic_cancel = 2130837686;
        public static final int rs_ic_no = 2130837687;
        public static final int rs_ic_toolbar_button = 2130837688;
        public static final int rs_ic_yes = 2130837689;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361972;
        public static final int margin_activity_horizontal = 2131361975;
        public static final int margin_activity_vertical = 2131361976;
        public static final int rs_paddingBetweenButtons = 2131361989;
    }
    public static final class color {
        public static final int AliceBlue = 2131623937;
        public static final int AntiqueWhite = 2131623938;
        public static final int Aqua = 2131623939;
        public static final int Aquamarine = 2131623940;
        public static final int Azure = 2131623941;
        public static final int Beige = 2131623942;
        public static final int Bisque = 2131623943;
        public static final int BlanchedAlmond = 2131623944;
        public static final int BlueViolet = 2131623945;
        public static final int BurlyWood = 2131623946;
        public static final int CadetBlue = 2131623947;
        public static final int Chartreuse = 2131623948;
        public static final int Chocolate = 2131623949;
        public static final int Coral = 2131623950;
        public static final int CornflowerBlue = 2131623951;
        public static final int Cornsilk = 2131623952;
        public static final int Crimson = 2131623953;
        public static final int DarkBlue = 2131623954;
        public static final int DarkCyan = 2131623955;
        public static final int DarkGoldenrod = 2131623956;
        public static final int DarkGray = 2131623957;
        public static final int DarkGreen = 2131623958;
        public static final int DarkKhaki = 2131623959;
        public static final int DarkMagenta = 2131623960;
        public static final int DarkOliveGreen = 2131623961;
        public static final int DarkOrange = 2131623962;
        public static final int DarkOrchid = 2131623963;
        public static final int DarkRed = 2131623964;
        public static final int DarkSalmon = 2131623965;
        public static final int DarkSeaGreen = 2131623966;
        public static final int DarkSlateBlue = 2131623967;
        public static final int DarkSlateGray = 2131623968;
        public static final int DarkTurquoise = 2131623969;
        public static final int DarkViolet = 2131623970;
        public static final int DeepPink = 2131623971;
        public static final int DimGray = 2131623972;
        public static final int DodgerBlue = 2131623973;
        public static final int FireBrick = 2131623974;
        public static final int FloralWhite = 2131623975;
        public static final int Fuchsia = 2131623976;
        public static final int Gainsboro = 2131623977;
        public static final int GhostWhite = 2131623978;
        public static final int Goldenrod = 2131623979;
        public static final int Gray = 2131623980;
        public static final int Green = 2131623981;
        public static final int GreenYellow = 2131623982;
        public static final int Honeydew = 2131623983;
        public static final int IndianRed = 2131623984;
        public static final int Indigo = 2131623985;
        public static final int Ivory = 2131623986;
        public static final int Khaki = 2131623987;
        public static final int Lavender = 2131623988;
        public static final int LavenderBlush = 2131623989;
        public static final int LawnGreen = 2131623990;
        public static final int LemonChiffon = 2131623991;
        public static final int LightBlue = 2131623992;
        public static final int LightCoral = 2131623993;
        public static final int LightCyan = 2131623994;
        public static final int LightGoldenrodYellow = 2131623995;
        public static final int LightGreen = 2131623996;
        public static final int LightGrey = 2131623997;
        public static final int LightPink = 2131623998;
        public static final int LightSalmon = 2131623999;
        public static final int LightSeaGreen = 2131624000;
        public static final int LightSkyBlue = 2131624001;
        public static final int LightSlateGray = 2131624002;
        public static final int LightSteelBlue = 2131624003;
        public static final int LightYellow = 2131624004;
        public static final int Lime = 2131624005;
        public static final int LimeGreen = 2131624006;
        public static final int Linen = 2131624007;
        public static final int Magenta = 2131624008;
        public static final int Maroon = 2131624009;
        public static final int MediumAquamarine = 2131624010;
        public static final int MediumBlue = 2131624011;
        public static final int MediumOrchid = 2131624012;
        public static final int MediumPurple = 2131624013;
        public static final int MediumSeaGreen = 2131624014;
        public static final int MediumSlateBlue = 2131624015;
        public static final int MediumSpringGreen = 2131624016;
        public static final int MediumTurquoise = 2131624017;
        public static final int MediumVioletRed = 2131624018;
        public static final int MidnightBlue = 2131624019;
        public static final int MintCream = 2131624020;
        public static final int MistyRose = 2131624021;
        public static final int Moccasin = 2131624022;
        public static final int NavajoWhite = 2131624023;
        public static final int Navy = 2131624024;
        public static final int OldLace = 2131624025;
        public static final int Olive = 2131624026;
        public static final int OliveDrab = 2131624027;
        public static final int OrangeRed = 2131624028;
        public static final int Orchid = 2131624029;
        public static final int PaleGoldenrod = 2131624030;
        public static final int PaleGreen = 2131624031;
        public static final int PaleTurquoise = 2131624032;
        public static final int PaleVioletRed = 2131624033;
        public static final int PapayaWhip = 2131624034;
        public static final int PeachPuff = 2131624035;
        public static final int Peru = 2131624036;
        public static final int Pink = 2131624037;
        public static final int Plum = 2131624038;
        public static final int PowderBlue = 2131624039;
        public static final int Purple = 2131624040;
        public static final int Red = 2131624041;
        public static final int SaddleBrown = 2131624042;
        public static final int Salmon = 2131624043;
        public static final int SeaGreen = 2131624044;
        public static final int Seashell = 2131624045;
        public static final int Sienna = 2131624046;
        public static final int Silver = 2131624047;
        public static final int SkyBlue = 2131624048;
        public static final int SlateBlue = 2131624049;
        public static final int SlateGray = 2131624050;
        public static final int Snow = 2131624051;
        public static final int SpringGreen = 2131624052;
        public static final int SteelBlue = 2131624053;
        public static final int Tan = 2131624054;
        public static final int Teal = 2131624055;
        public static final int Thistle = 2131624056;
        public static final int Tomato = 2131624057;
        public static final int Turquoise = 2131624058;
        public static final int Violet = 2131624059;
        public static final int Wheat = 2131624060;
        public static final int WhiteSmoke = 2131624061;
        public static final int Yellow = 2131624062;
        public static final int YellowGreen = 2131624063;
        
        public static final int aqua = 2131624071;
        public static final int fuchsia = 2131624122;
        public static final int gray = 2131624123;
        public static final int lime = 2131624127;
        public static final int maroon = 2131624128;
        public static final int navy = 2131624397;
        public static final int silver = 2131624437;
        public static final int teal = 2131624442;
        
        public static final int rs_forestGreen = 2131624418;
        public static final int rs_purple = 2131624425;

        public static final int rs_black = 2131624411;
        public static final int rs_blue = 2131624412;
        public static final int rs_Blue = 2131624410;
        
        public static final int rs_red = 2131624426;
        public static final int rs_green = 2131624420;
        public static final int rs_invisible = 2131624422;
        
        public static final int rs_hotPink = 2131624421;
        public static final int rs_sandyBrown = 2131624429;
        public static final int rs_olive = 2131624423;
        public static final int rs_orange = 2131624424;
        public static final int rs_cyan = 2131624415;
        public static final int rs_brown = 2131624413;

        public static final int rs_sandy_orange = 2131624430;
        public static final int rs_deepSkyBlue = 2131624416;
        public static final int rs_gold = 2131624419;
        public static final int rs_rosyBrown = 2131624427;
        public static final int rs_royalBlue = 2131624428;

        public static final int rs_yellow = 2131624432;
        public static final int rs_white = 2131624431;
        public static final int rs_dialog_background = 2131624417;
        public static final int rs_circular_image_view_disabled = 2131624414;
    }
    public static final class attr {
        public static final int layoutManager=2130772261;
        public static final int spanCount=2130772262;
        public static final int reverseLayout=2130772263;
        public static final int stackFromEnd=2130772264;
        
        public static final int buttonPaddingLeft=2130772283;
        public static final int buttonPaddingRight=2130772284;
        public static final int buttonPaddingTop=2130772285;
        public static final int buttonPaddingBottom=2130772286;
        public static final int buttonImageResource=2130772287;
        public static final int buttonBackgroundResource=2130772288;
        
        public static final int dlgLayout=2130772353;
        public static final int yesIconResource=2130772354;
        public static final int noIconResource=2130772355;
        public static final int cancelIconResource=2130772356;
        public static final int paddingBetweenButtons=2130772357;
        public static final int textStyle=2130772358;
        public static final int textResource=2130772359;
        public static final int titleResource=2130772360;
        public static final int hideYes=2130772361;
        public static final int hideNo=2130772362;
        public static final int hideCancel=2130772363;
    }
}
