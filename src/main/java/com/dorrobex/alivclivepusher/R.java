package com.dorrobex.alivclivepusher;

public final class R {

    public static final class color {
        public static final int black = 2131165185;
        public static final int light_black = 2131165186;
        public static final int light_green = 2131165187;
        public static final int light_red = 2131165188;
    }

    public static final class drawable {
        public static final int background_oval = 2130837504;
        public static final int background_rect = 2130837505;
        public static final int shape_oval_black = 2130837520;
        public static final int shape_rect_black = 2130837521;
    }

    public static final class id {
        public static final int audio_bitrate = 2131296317;
        public static final int audio_fps = 2131296315;
        public static final int back = 2131296268;
        public static final int big_window_layout = 2131296266;
        public static final int clear = 2131296311;
        public static final int close = 2131296267;
        public static final int close_relative = 2131296310;
        public static final int cpu_change = 2131296273;
        public static final int current_cpu = 2131296272;
        public static final int current_mem = 2131296274;
        public static final int data_list = 2131296277;
        public static final int diagram_list = 2131296278;
        public static final int log_check = 2131296276;
        public static final int mem_change = 2131296275;
        public static final int opera_button = 2131296271;
        public static final int preview_button = 2131296269;
        public static final int pts = 2131296313;
        public static final int push_button = 2131296270;
        public static final int push_chart_log = 2131296309;
        public static final int push_status_log = 2131296318;
        public static final int small_window_layout = 2131296279;
        public static final int stop = 2131296312;
        public static final int text = 2131296258;
        public static final int video_bitrate = 2131296316;
        public static final int video_fps = 2131296314;
    }

    public static final class layout {
        public static final int debug_view_big = 2130903040;
        public static final int debug_view_small = 2130903041;
        public static final int push_chart_log = 2130903059;
        public static final int push_status_log = 2130903060;
    }

    public static final class string {
        public static final int aliv_err_download_invalid_save_path = 2130968577;
        public static final int alivc_download_mode_changed = 2130968578;
        public static final int alivc_err_auth_expried = 2130968579;
        public static final int alivc_err_data_error = 2130968580;
        public static final int alivc_err_decode_failed = 2130968581;
        public static final int alivc_err_download_already_added = 2130968582;
        public static final int alivc_err_download_get_key = 2130968583;
        public static final int alivc_err_download_invalid_inputfile = 2130968584;
        public static final int alivc_err_download_invalid_url = 2130968585;
        public static final int alivc_err_download_network_timeout = 2130968586;
        public static final int alivc_err_download_no_encrypt_file = 2130968587;
        public static final int alivc_err_download_no_match = 2130968588;
        public static final int alivc_err_download_no_network = 2130968589;
        public static final int alivc_err_download_no_permission = 2130968590;
        public static final int alivc_err_download_no_space = 2130968591;
        public static final int alivc_err_download_request_mts_serveer_error = 2130968592;
        public static final int alivc_err_download_request_saas_server_error = 2130968593;
        public static final int alivc_err_download_server_invalid_param = 2130968594;
        public static final int alivc_err_function_denied = 2130968595;
        public static final int alivc_err_illegalstatus = 2130968596;
        public static final int alivc_err_invalid_inutfile = 2130968597;
        public static final int alivc_err_invalid_param = 2130968598;
        public static final int alivc_err_loading_failed = 2130968599;
        public static final int alivc_err_loading_timeout = 2130968600;
        public static final int alivc_err_media_abort = 2130968601;
        public static final int alivc_err_media_unsopproted = 2130968602;
        public static final int alivc_err_no_inputfile = 2130968603;
        public static final int alivc_err_no_memory = 2130968604;
        public static final int alivc_err_no_network = 2130968605;
        public static final int alivc_err_no_storage_permission = 2130968606;
        public static final int alivc_err_no_support_codec = 2130968607;
        public static final int alivc_err_no_view = 2130968608;
        public static final int alivc_err_play_failed = 2130968609;
        public static final int alivc_err_playauth_parse_failed = 2130968610;
        public static final int alivc_err_read_data_failed = 2130968611;
        public static final int alivc_err_read_metadata_failed = 2130968612;
        public static final int alivc_err_request_data_error = 2130968613;
        public static final int alivc_err_request_error = 2130968614;
        public static final int alivc_err_request_mts_server_error = 2130968615;
        public static final int alivc_err_request_saas_server_error = 2130968616;
        public static final int alivc_err_server_invalid_param = 2130968617;
        public static final int alivc_err_unkown = 2130968618;
        public static final int alivc_err_vencrypted_video_unsuported = 2130968619;
        public static final int alivc_err_video_format_unsupported = 2130968620;
        public static final int alivc_success = 2130968621;
        public static final int app_name = 2130968622;
        public static final int debug_aspd = 2130968660;
        public static final int debug_audiouploadlatest = 2130968661;
        public static final int debug_basic_data = 2130968662;
        public static final int debug_bitrate_control = 2130968663;
        public static final int debug_buffersizelatest = 2130968664;
        public static final int debug_cpu = 2130968665;
        public static final int debug_drop_audioupload = 2130968666;
        public static final int debug_drop_packet = 2130968667;
        public static final int debug_drop_videoupload = 2130968668;
        public static final int debug_fps = 2130968669;
        public static final int debug_fps_videocapture = 2130968670;
        public static final int debug_fps_videoencode = 2130968671;
        public static final int debug_fps_videorender = 2130968672;
        public static final int debug_fps_videoupload = 2130968673;
        public static final int debug_function_text = 2130968674;
        public static final int debug_mem = 2130968675;
        public static final int debug_queue_audioencode = 2130968676;
        public static final int debug_queue_audioupload = 2130968677;
        public static final int debug_queue_buffer = 2130968678;
        public static final int debug_queue_videoencode = 2130968679;
        public static final int debug_queue_videorender = 2130968680;
        public static final int debug_queue_videoupload = 2130968681;
        public static final int debug_res = 2130968682;
        public static final int debug_sendtimelatest = 2130968683;
        public static final int debug_spd = 2130968684;
        public static final int debug_system_data = 2130968685;
        public static final int debug_url = 2130968686;
        public static final int debug_videouploadlatest = 2130968687;
        public static final int debug_vspd = 2130968688;
    }
}
