package app.arcana.drama;

/** Resource constants. */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int arcana_glyph = 0x7f040001;
        public static int lava_base = 0x7f040020;
        public static int lava_glow = 0x7f040021;
        public static int lava_noise = 0x7f040022;
        // Lucide ikonları (drawable-nodpi/ic_*.xml, 24dp vektör)
        public static int ic_layout_grid = 0x7f040015;
        public static int ic_gamepad_2 = 0x7f040010;
        public static int ic_crown = 0x7f04000c;
        public static int ic_stethoscope = 0x7f04001a;
        public static int ic_baby = 0x7f040002;
        public static int ic_gem = 0x7f040011;
        public static int ic_crosshair = 0x7f04000b;
        public static int ic_briefcase = 0x7f040003;
        public static int ic_swords = 0x7f04001b;
        public static int ic_wand_sparkles = 0x7f04001e;
        public static int ic_captions = 0x7f04000a;
        public static int ic_shield = 0x7f040019;
        public static int ic_graduation_cap = 0x7f040012;
        public static int ic_trophy = 0x7f04001c;
        public static int ic_heart_crack = 0x7f040013;
        public static int ic_venetian_mask = 0x7f04001d;
        public static int ic_droplet = 0x7f04000d;
        public static int ic_fingerprint = 0x7f04000e;
        public static int ic_flame = 0x7f04000f;
        public static int ic_hourglass = 0x7f040014;
        public static int ic_mic = 0x7f040016;
        public static int ic_moon = 0x7f040017;
        public static int ic_rocket = 0x7f040018;
        public static int ic_zap = 0x7f04001f;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080002;
        public static int ic_launcher_foreground = 0x7f080001;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f020004;
    }

    public static final class string {
        private string() {}
        // top-level tabs
        public static int tab_search = 0x7f0a00ca;
        public static int tab_discover = 0x7f0a00c8;
        public static int tab_favorites = 0x7f0a00c9;
        // generic
        public static int loading = 0x7f0a0067;
        public static int retry = 0x7f0a00ad;
        public static int back = 0x7f0a0013;
        public static int all_channels = 0x7f0a0001;
        // lang / category descriptions
        public static int cat_subtitled = 0x7f0a0022;
        public static int cat_dubbed = 0x7f0a0021;
        public static int filter_sub = 0x7f0a003b;
        public static int filter_dub = 0x7f0a003a;
        public static int filter_all = 0x7f0a0039;
        // grids
        public static int n_series = 0x7f0a00a2;
        public static int n_sources = 0x7f0a00a3;
        public static int browse = 0x7f0a0016;
        public static int browse_sub = 0x7f0a0019;
        public static int browse_dub = 0x7f0a0018;
        public static int browse_all = 0x7f0a0017;
        public static int search_hint = 0x7f0a00b3;
        public static int grid_error = 0x7f0a003e;
        public static int grid_empty = 0x7f0a003d;
        // home
        public static int continue_ep = 0x7f0a002a;
        public static int platforms = 0x7f0a00a9;
        public static int watch = 0x7f0a00d9;
        public static int watch_first = 0x7f0a00da;
        // detail & player labels
        public static int badge_sub = 0x7f0a0015;
        public static int badge_dub = 0x7f0a0014;
        public static int new_episode = 0x7f0a00a5;
        public static int title_new = 0x7f0a00cd;
        public static int language = 0x7f0a005d;
        public static int category_sub = 0x7f0a0025;
        public static int episodes = 0x7f0a0033;
        public static int ep_n = 0x7f0a0030;
        public static int ep_label = 0x7f0a002f;
        public static int ep_of = 0x7f0a0031;
        public static int source_failed = 0x7f0a00c1;
        // connection
        public static int unreachable_title = 0x7f0a00d2;
        public static int unreachable = 0x7f0a00d1;
        public static int categories = 0x7f0a0023;
        public static int categories_search = 0x7f0a0024;
        // update
        public static int update_install_now = 0x7f0a00d5;
        public static int update_on_exit = 0x7f0a00d7;
        public static int update_need_perm = 0x7f0a00d6;
        public static int update_ready = 0x7f0a00d8;
        public static int update_allow = 0x7f0a00d3;
        public static int update_confirm_once = 0x7f0a00d4;
        // supersede / légal
        public static int legacy_title = 0x7f0a0066;
        public static int legacy_text = 0x7f0a0064;
        public static int legacy_move = 0x7f0a0063;
        public static int legacy_delete = 0x7f0a0062;
        public static int legacy_this = 0x7f0a0065;
        // shield
        public static int shield_title = 0x7f0a00bc;
        public static int shield_message = 0x7f0a00b9;
        public static int shield_none = 0x7f0a00ba;
        public static int shield_light = 0x7f0a00b7;
        public static int shield_light_suffix = 0x7f0a00b8;
        public static int shield_strict = 0x7f0a00bb;
        public static int shield_to_strict = 0x7f0a00be;
        public static int shield_to_light = 0x7f0a00bd;
        // eklenen
        public static int all_categories = 0x7f0a0000;
        public static int choose_source = 0x7f0a0026;
        // trend satırı başlıkları
        public static int row_trend = 0x7f0a00b2;
        public static int row_continue = 0x7f0a00ae;
        public static int row_recent = 0x7f0a00b0;
        public static int row_top10 = 0x7f0a00b1;
        public static int row_latest = 0x7f0a00af;
        public static int all_platforms = 0x7f0a0002;
        public static int see_all = 0x7f0a00b4;
        public static int title_most_watched = 0x7f0a00cc;
        // sıralama
        public static int sort_new = 0x7f0a00bf;
        public static int sort_views = 0x7f0a00c0;
        public static int dubbed = 0x7f0a002e;
        // source styles
        public static int kind_redirect = 0x7f0a0055;
        public static int kind_request = 0x7f0a0056;
        public static int kind_download = 0x7f0a0054;
        // languages
        public static int lang_all = 0x7f0a0057;
        public static int lang_sub = 0x7f0a005b;
        public static int lang_dub = 0x7f0a0058;
        public static int lang_en = 0x7f0a0059;
        public static int lang_tr = 0x7f0a005c;
        public static int lang_english = 0x7f0a005a;
        // APK sharing
        public static int share = 0x7f0a00b6;
        public static int invite_share_title = 0x7f0a0043;
        public static int invite_share_text = 0x7f0a0042;
        // playback position & favorites
        public static int favorite = 0x7f0a0037;
        public static int hide_continue = 0x7f0a003f;
        public static int ep_watched = 0x7f0a0032;
        public static int left_minutes = 0x7f0a0061;
        public static int left_hours = 0x7f0a0060;
        public static int left_days_hours = 0x7f0a005f;
        public static int close = 0x7f0a0027;
        public static int logout = 0x7f0a0068;
        public static int auth_username = 0x7f0a0011;
        public static int auth_password = 0x7f0a000b;
        public static int auth_login = 0x7f0a0008;
        public static int auth_register = 0x7f0a000d;
        public static int auth_to_register = 0x7f0a0010;
        public static int auth_to_login = 0x7f0a000f;
        public static int auth_login_sub = 0x7f0a0009;
        public static int auth_username_hint = 0x7f0a0012;
        public static int auth_password_hint = 0x7f0a000c;
        public static int auth_register_sub = 0x7f0a000e;
        public static int auth_invite_label = 0x7f0a0006;
        public static int auth_invite_hint = 0x7f0a0004;
        public static int auth_invite_valid = 0x7f0a0007;
        public static int auth_invite_invalid = 0x7f0a0005;
        public static int auth_name_label = 0x7f0a000a;
        public static int invites_title = 0x7f0a0050;
        public static int invites_explain = 0x7f0a0046;
        public static int invites_create = 0x7f0a0044;
        public static int invites_none_used = 0x7f0a004a;
        public static int invites_pending = 0x7f0a004d;
        public static int invites_used = 0x7f0a0052;
        public static int invites_left = 0x7f0a0049;
        public static int invites_unlimited = 0x7f0a0051;
        public static int invites_waiting = 0x7f0a0053;
        public static int invites_rewarded = 0x7f0a004f;
        public static int invites_invited_by = 0x7f0a0048;
        public static int invites_first_ep = 0x7f0a0047;
        public static int invites_expired = 0x7f0a0045;
        public static int invites_note_label = 0x7f0a004b;
        public static int invites_open = 0x7f0a004c;
        public static int invites_revoke = 0x7f0a004e;
        public static int err_no_api = 0x7f0a0034;
        public static int err_session = 0x7f0a0036;
        public static int err_server = 0x7f0a0035;
        public static int pin = 0x7f0a00a8;
        public static int unpin = 0x7f0a00d0;
        public static int favorites_empty = 0x7f0a0038;
        public static int first_ep = 0x7f0a003c;
        public static int last_ep = 0x7f0a005e;
        public static int next = 0x7f0a00a6;
        public static int prev = 0x7f0a00aa;
    }

    public static final class style {
        private style() {}
        public static int Theme_Arcana = 0x7f0b000a;
        public static int Theme_Arcana_Player = 0x7f0b000b;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f0d0000;
    }

    public static final class plurals {
        private plurals() {}
        public static int n_episodes = 0x7f090000;
    }
}
