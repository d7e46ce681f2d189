package com.beldara.form;

public final class R {

    public static final class drawable {
        public static final int base_send_normal = 2130837636;
        public static final int ic_expand_more_black_24dp = 2130837951;
        public static final int ic_launcher = 2130837995;
        public static final int life_post_btn_ql = 2130838298;
    }

    public static final class layout {
        public static final int activity_hbase_form = 2130968657;
        public static final int activity_main = 2130968684;
        public static final int activity_test = 2130968735;
        public static final int default_form_section_header = 2130968790;
        public static final int form_picker_row_item = 2130968821;
        public static final int form_text_entry_row_item = 2130968822;
        public static final int form_text_row_item = 2130968823;
    }

    public static final class menu {
        public static final int activity_main = 2131820544;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427340;
        public static final int AppTheme = 2131427513;
        public static final int FormLabelStyle = 2131427585;
        public static final int FormRowStyle = 2131427586;
    }

    public static final class id {
        public static final int formContainer = 2131755502;
        public static final int instructionTextView = 2131755503;
        public static final int menu_settings = 2131757231;
        public static final int btn_picker = 2131756148;
        public static final int labelTextView = 2131756147;
        public static final int valueTextView = 2131756149;
        public static final int sectionHeaderText = 2131756082;
    }

    public static final class color {
        public static final int black = 2131623996;
        public static final int transparent = 2131624366;
        public static final int white = 2131624410;
    }

    public static final class string {
        public static final int app_name = 2131296544;
        public static final int hello_world = 2131296721;
        public static final int menu_settings = 2131296764;
        public static final int title_activity_hbase_form = 2131296922;
    }
}
