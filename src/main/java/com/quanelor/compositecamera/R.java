package com.quanelor.compositecamera;

/**
 *
 *
 * Description : R文件
 *
 **/
public final class R {

    //string列表
    public static final class string {
        //应用名称
        public static final int app_name=0x7f040019;
        //应用名称下方的描述信息
        public static final int quit_desc = 0x7f040034 ;
        //选择照片按钮名
        public static final int open_btn_str = 0x7f04002e;
        //分享按钮名
        public static final int share_btn_str =0x7f040037;
        //关于按钮名称
        public static final int about_btn_str = 0x7f040014;
        //关于界面的名称
        public static final int about_us_str = 0x7f040016;
        //返回按钮，点击一次后的提示
        public static final int prompt_back_str = 0x7f040033;
        //裁剪图片功能发生异常时的提示框中的按钮名称
        public static final int ok_btn = 0x7f04002d;
        //设备不支持摄像头时的提示框标题
        public static final int prompt = 0x7f040032;
        //设备不支持摄像头时的提示语句
        public static final int not_found_camera_str = 0x7f04002b;
        //主界面上Button旁边的文字描述
        public static final int desc_btn_str = 0x7f040024;
        public static final int contact_us = 0x7f04001b;
        //文件保存的成功信息
        public static final int saved_str = 0x7f040035;
        //找不到指定图片时的提示信息
        public static final int notfindimage_str = 0x7f04002c;
        //保存失败信息
        public static final int pic_failed = 0x7f04002f;
        //打开图片预览失败信息
        public static final int preview_failed_str = 0x7f040031;
        //图片预览保存失败信息
        public static final int pic_preview_failed = 0x7f040030;

        //分享文本里面的主题
        public static final int share_subject = 0x7f040039;
        //分享文本里面的主体
        public static final int share_content = 0x7f040038;
        //分享Button的文字描述
        public static final int share_btn_name = 0x7f040036;


        public static final int common_google_play_services_enable_button=0x7f040000;
        public static final int common_google_play_services_enable_text=0x7f040001;
        public static final int common_google_play_services_enable_title=0x7f040002;
        public static final int common_google_play_services_install_button=0x7f040003;
        public static final int common_google_play_services_install_text_phone=0x7f040004;
        public static final int common_google_play_services_install_text_tablet=0x7f040005;
        public static final int common_google_play_services_install_title=0x7f040006;
        public static final int common_google_play_services_notification_ticker=0x7f040007;
        public static final int common_google_play_services_unknown_issue=0x7f040008;
        public static final int common_google_play_services_unsupported_text=0x7f040009;
        public static final int common_google_play_services_unsupported_title=0x7f04000a;
        public static final int common_google_play_services_update_button=0x7f04000b;
        public static final int common_google_play_services_update_text=0x7f04000c;
        public static final int common_google_play_services_update_title=0x7f04000d;
        public static final int common_google_play_services_updating_text=0x7f04000e;
        public static final int common_google_play_services_updating_title=0x7f04000f;
        public static final int common_google_play_services_wear_update_text=0x7f040010;
        public static final int common_open_on_phone=0x7f040011;
        public static final int common_signin_button_text=0x7f040012;
        public static final int common_signin_button_text_long=0x7f040013;
        public static final int create_calendar_message=0x7f04001c;
        public static final int create_calendar_title=0x7f04001d;
        public static final int decline=0x7f040022;
        public static final int store_picture_message=0x7f04003a;
        public static final int store_picture_title=0x7f04003b;
        public static final int accept=0x7f040017;
        public static final int action_settings=0x7f040018;

        public static final int debug_menu_ad_information=0x7f04001e;
        public static final int debug_menu_creative_preview=0x7f04001f;
        public static final int debug_menu_title=0x7f040020;
        public static final int debug_menu_troubleshooting=0x7f040021;
        public static final int cancel=0x7f04001a;
        public static final int about_us=0x7f040015;

        public static final int default_web_client_id=0x7f040023;
        public static final int firebase_database_url=0x7f040025;
        public static final int gcm_defaultSenderId=0x7f040026;
        public static final int google_api_key=0x7f040027;
        public static final int google_app_id=0x7f040028;
        public static final int google_crash_reporting_api_key=0x7f040029;
        public static final int google_storage_bucket=0x7f04002a;
    }
     //风格列表
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int CircleProgressBar=0x7f060002;
        public static final int CustomDialog=0x7f060003;
        public static final int Theme_IAPTheme=0x7f060004;
    }

    //ID 列表
    public static final class id {
        public static final int auto=0x7f090009;
        public static final int dark=0x7f09000a;
        public static final int light=0x7f09000b;
        public static final int standard=0x7f090007;
        public static final int wide=0x7f090008;
        public static final int icon_only=0x7f090006;
        public static final int adjust_width=0x7f090001;
        public static final int adjust_height=0x7f090000;
        public static final int none=0x7f090002;
        public static final int rectangle=0x7f090004;
        public static final int simpleRipple=0x7f090005;
        public static final int doubleRipple=0x7f090003;
        public static final int clipcamerapreview_relativelayout=0x7f09000d;
        public static final int clipcamerapreview_preview_view=0x7f09000e;
        public static final int clipcamerapreview_left_layout=0x7f09000f;
        public static final int clipcamerapreview_choosepic_btn=0x7f090010;
        public static final int clipcamerapreview_frontcamera_btn=0x7f090011;
        public static final int clipcamerapreview_flash_btn=0x7f090012;
        public static final int clipcamerapreview_back_btn=0x7f090013;
        public static final int zoom_seekbar=0x7f090014;
        public static final int clipcamerapreview_bottom_layout=0x7f090015;
        public static final int clipcamerapreview_takephoto_btn=0x7f090016;
        public static final int clipcamerapreview_album_btn=0x7f090017;
        public static final int clipcamerapreview_deletepic_btn=0x7f090018;
        public static final int clipimagepreview_relativelayout=0x7f090019;
        public static final int clipimagepreview_preview_view=0x7f09001a;
        public static final int clipimagepreview_iv=0x7f09001b;
        public static final int clipimagepreview_left_layout=0x7f09001c;
        public static final int clipimagepreview_choosepic_btn=0x7f09001d;
        public static final int clipimageapreview_back_btn=0x7f09001e;
        public static final int clipimagepreview_bottom_layout=0x7f09001f;
        public static final int clipimagepreview_save_btn=0x7f090020;
        public static final int clipimagepreview_album_btn=0x7f090021;
        public static final int clipimagepreview_deletepic_btn=0x7f090022;
        public static final int guide_viewpager=0x7f090023;
        public static final int guide_dots=0x7f090024;
        public static final int guide_btn=0x7f090025;
        public static final int adView=0x7f090026;
        public static final int main_activity_appname_iv=0x7f090027;
        public static final int clip_camera_btn=0x7f090028;
        public static final int clip_image_btn=0x7f090029;
        public static final int main_activity_instr_btn=0x7f09002a;
        public static final int main_activity_about_btn=0x7f09002b;
        public static final int main_activity_share_btn=0x7f09002c;
        public static final int activity_share=0x7f09002d;
        public static final int share_activity_photoview=0x7f09002e;
        public static final int share_activity_share_btn_rippleview=0x7f090030;
        public static final int share_activity_back_btn=0x7f09002f;
        public static final int share_activity_share_btn=0x7f090031;
        public static final int about_dlg_ok_btn=0x7f09000c;
        public static final int iguide_img=0x7f090033;
        public static final int iguide_text=0x7f090034;
        public static final int linearLayout=0x7f090032;
        public static final int popupwindow_linearlayout=0x7f090036;
        public static final int popupwindow_arrow_left_iv=0x7f090037;
        public static final int popupwindow_gridview_o=0x7f090038;
        public static final int popupwindow_arrow_iv=0x7f090039;
        public static final int popupwindow_gallery=0x7f09003a;
        public static final int popupwindow_gridview=0x7f09003b;
        public static final int logo=0x7f09003c;
        public static final int dot=0x7f090035;
    }

    //drawable 列表
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f02000d;
        public static final int common_ic_googleplayservices=0x7f020022;
        public static final int common_google_signin_btn_icon_dark=0x7f02000e;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f02000f;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020010;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020011;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f020012;
        public static final int common_google_signin_btn_icon_light=0x7f020013;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f020014;
        public static final int common_google_signin_btn_icon_light_focused=0x7f020015;
        public static final int common_google_signin_btn_icon_light_normal=0x7f020016;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f020017;
        public static final int common_google_signin_btn_text_dark=0x7f020018;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f020019;
        public static final int common_google_signin_btn_text_dark_focused=0x7f02001a;
        public static final int common_google_signin_btn_text_dark_normal=0x7f02001b;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f02001c;
        public static final int common_google_signin_btn_text_light=0x7f02001d;
        public static final int common_google_signin_btn_text_light_disabled=0x7f02001e;
        public static final int common_google_signin_btn_text_light_focused=0x7f02001f;
        public static final int common_google_signin_btn_text_light_normal=0x7f020020;
        public static final int common_google_signin_btn_text_light_pressed=0x7f020021;
        public static final int ic_camera_black_36dp=0x7f020026;
        public static final int ic_camera_white_36dp=0x7f020029;
        public static final int ic_highlight_off_black_36dp=0x7f02002f;
        public static final int ic_highlight_off_white_36dp=0x7f020030;
        public static final int ic_switch_camera_black_24dp=0x7f020034;
        public static final int ic_switch_camera_white_24dp=0x7f020035;
        public static final int ic_flash_off_black_24dp=0x7f02002b;
        public static final int ic_flash_off_white_24dp=0x7f02002c;
        public static final int ic_flash_on_black_24dp=0x7f02002d;
        public static final int ic_flash_on_white_24dp=0x7f02002e;
        public static final int ic_save_black_36dp=0x7f020032;
        public static final int ic_save_white_36dp=0x7f020033;
        public static final int ic_arrow_back_black_24dp=0x7f020024;
        public static final int ic_arrow_back_white_24dp=0x7f020025;
        public static final int ic_chevron_left_black_24dp=0x7f02002a;
        public static final int ic_launcher=0x7f020031;
        public static final int main_background=0x7f020039;
        public static final int picture_save_btn_background=0x7f02004c;
        public static final int picture_back_btn_background=0x7f02004b;
        public static final int dot_selector=0x7f020023;
        public static final int new_guide_round=0x7f020041;
        public static final int new_btn=0x7f020040;
        public static final int new_guide_round_selected=0x7f020042;
        public static final int open_btn_bg=0x7f020045;
        public static final int open_btn_bg_selected=0x7f020046;
        public static final int new01=0x7f02003a;
        public static final int new02=0x7f02003b;
        public static final int new03=0x7f02003c;
        public static final int new04=0x7f02003d;
        public static final int new05=0x7f02003e;
        public static final int new06=0x7f02003f;
        public static final int open_btn_normal_camera=0x7f020047;
        public static final int open_btn_normal_picture=0x7f020048;
        public static final int open_btn_pressed_camera=0x7f020049;
        public static final int open_btn_pressed_picture=0x7f02004a;
        public static final int open_btn_background_effect_camera=0x7f020043;
        public static final int open_btn_background_effect_picture=0x7f020044;
        public static final int progressbar_bg=0x7f02004e;
        public static final int round_btn_background=0x7f02004f;
        public static final int ic_camera_clip_pic_normal=0x7f020027;
        public static final int ic_camera_clip_pic_pressed=0x7f020028;
        public static final int camera_clip_pic_btn_background_effect=0x7f020008;
        public static final int popupwindow_bg=0x7f02004d;
        public static final int round_normal_bg=0x7f020050;
        public static final int round_pressed_bg=0x7f020051;
        public static final int camera_clear_btn_background_effect=0x7f020007;
        public static final int camera_sw_btn_background_effect=0x7f02000b;
        public static final int camera_flash_on_btn_background_effect=0x7f02000a;
        public static final int camera_flash_off_btn_background_effect=0x7f020009;
        public static final int camera_takephoto_btn_background_effect=0x7f02000c;
        public static final int instr_btn_bg_normal_img=0x7f020037;
        public static final int instr_btn_bg_pressed_img=0x7f020038;
        public static final int about_btn_bg_normal_img=0x7f020001;
        public static final int about_btn_bg_pressed_img=0x7f020002;
        public static final int arrow_top=0x7f020006;
        public static final int share_btn_bg_normal_img=0x7f020053;
        public static final int share_btn_bg_pressed_img=0x7f020054;
        public static final int yigu_logo=0x7f020055;
        public static final int album_bg=0x7f020003;
        public static final int appname_img=0x7f020004;
        public static final int instr_btn_background_effect=0x7f020036;
        public static final int about_btn_background_effect=0x7f020000;
        public static final int share_btn_background_effect=0x7f020052;
        public static final int arrow_left=0x7f020005;
    }

    //dimen 列表
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }

    //integer 列表
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    //color 列表
    public static final class color {
        public static final int rippelColor=0x7f070008;
        public static final int common_google_signin_btn_text_dark_default=0x7f070000;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f070001;
        public static final int common_google_signin_btn_text_dark_focused=0x7f070002;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f070003;
        public static final int common_google_signin_btn_text_light_default=0x7f070004;
        public static final int common_google_signin_btn_text_light_disabled=0x7f070005;
        public static final int common_google_signin_btn_text_light_focused=0x7f070006;
        public static final int common_google_signin_btn_text_light_pressed=0x7f070007;
        public static final int common_google_signin_btn_text_dark=0x7f070009;
        public static final int common_google_signin_btn_text_light=0x7f07000a;
    }

    //layout 列表
    public static final class layout {
        public static final int activity_clipcamerapreview=0x7f030001;
        public static final int activity_clipimagepreview=0x7f030002;
        public static final int activity_guide=0x7f030003;
        public static final int activity_main=0x7f030004;
        public static final int popupwindow_layout=0x7f030009;
        public static final int progressbar_dialog=0x7f03000c;
        public static final int item_guide=0x7f030007;
        public static final int about_dialog=0x7f030000;
        public static final int popupwindow_layout_bak=0x7f03000a;
        public static final int layout_dot=0x7f030008;
        public static final int popupwindow_layout_vertical=0x7f03000b;
        public static final int fullscreenad=0x7f030006;
        public static final int activity_share=0x7f030005;
        public static final int welcome_activity=0x7f03000d;
    }



    //attr 列表
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int imageAspectRatio=0x7f010004;

        public static final int buttonSize=0x7f010010;
        public static final int circleCrop=0x7f010005;
        public static final int colorScheme=0x7f010011;
        public static final int imageAspectRatioAdjust=0x7f010003;
        public static final int scopeUris=0x7f010012;

        public static final int rv_alpha=0x7f010006;
        public static final int rv_centered=0x7f01000b;
        public static final int rv_color=0x7f01000a;
        public static final int rv_framerate=0x7f010007;
        public static final int rv_rippleDuration=0x7f010008;
        public static final int rv_ripplePadding=0x7f01000d;
        public static final int rv_type=0x7f01000c;
        public static final int rv_zoom=0x7f01000e;
        public static final int rv_zoomDuration=0x7f010009;
        public static final int rv_zoomScale=0x7f01000f;
    }

    public static final class styleable {
        public static final int[] AdsAttrs={0x7f010000,0x7f010001,0x7f010002};

        public static final int[] LoadingImageView={0x7f010003,0x7f010004,0x7f010005};

        public static final int[] SignInButton={0x7f010010,0x7f010011,0x7f010012};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;

        public static final int[] RippleView={0x7f010006,0x7f010007,0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,0x7f01000d,0x7f01000e,0x7f01000f};

        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        public static final int RippleView_rv_alpha=0;
        public static final int RippleView_rv_centered=5;
        public static final int RippleView_rv_color=4;
        public static final int RippleView_rv_framerate=1;
        public static final int RippleView_rv_rippleDuration=2;
        public static final int RippleView_rv_ripplePadding=7;
        public static final int RippleView_rv_type=6;
        public static final int RippleView_rv_zoom=8;
        public static final int RippleView_rv_zoomDuration=3;
        public static final int RippleView_rv_zoomScale=9;
    }
}
