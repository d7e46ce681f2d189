package org.obrovo.app.imagelib;

public final class R {

    public static final class drawable {
        public static final int base_load_default_img = 2130837633;
        public static final int friends_sends_pictures_no = 2130837874;
        public static final int friends_sends_pictures_select_icon_selected = 2130837875;
        public static final int friends_sends_pictures_select_icon_unselected = 2130837876;
        public static final int ic_del = 2130837947;
        public static final int ic_launcher = 2130837995;
        public static final int icon_addpic_focused = 2130838124;
        public static final int pictures_select_icon = 2130838454;
        public static final int tk_photo = 2130838730;
        public static final int yt_btn_back_normal = 2130838853;
    }

    public static final class layout {
        public static final int activity_imagebrowser = 2130968665;
        public static final int item_publish = 2130968918;
        public static final int layout_alertdialog = 2130968930;
        public static final int publish = 2130969022;
        public static final int the_picture_selection = 2130969074;
        public static final int the_picture_selection_item = 2130969075;
        public static final int the_picture_selection_pop = 2130969076;
        public static final int the_picture_selection_pop_item = 2130969077;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361827;
        public static final int activity_vertical_margin = 2131361892;
    }

    public static final class id {
        public static final int album = 2131757051;
        public static final int album_ck = 2131757060;
        public static final int album_count = 2131757059;
        public static final int album_image = 2131757057;
        public static final int album_name = 2131757058;
        public static final int back = 2131755514;
        public static final int back_container = 2131755519;
        public static final int buttombanner = 2131757050;
        public static final int cancel = 2131755304;
        public static final int child_checkbox = 2131757056;
        public static final int child_grid = 2131757053;
        public static final int child_image = 2131757055;
        public static final int complete = 2131757049;
        public static final int delete = 2131755520;
        public static final int image = 2131755185;
        public static final int imagebrowser_ptv_page = 2131755521;
        public static final int imagebrowser_svp_pager = 2131755518;
        public static final int list = 2131755307;
        public static final int menu_settings = 2131757231;
        public static final int message = 2131755230;
        public static final int noScrollgridview = 2131755573;
        public static final int ok = 2131756653;
        public static final int preview = 2131757052;
        public static final int title = 2131755189;
        public static final int titleLine = 2131755682;
        public static final int topbanner = 2131757048;
        public static final int framelayout = 2131757054;
    }

    public static final class menu {
        public static final int activity_main = 2131820544;
    }

    public static final class string {
        public static final int action_settings = 2131296514;
        public static final int app_name = 2131296544;
        public static final int hello_world = 2131296721;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427340;
        public static final int AppTheme = 2131427513;
    }
}
