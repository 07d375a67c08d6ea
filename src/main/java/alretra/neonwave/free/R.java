package alretra.neonwave.free;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 0x7f010000;
        public static final int keywords = 0x7f010003;
        public static final int primaryTextColor = 0x7f010001;
        public static final int refreshInterval = 0x7f010004;
        public static final int secondaryTextColor = 0x7f010002;
    }
    public static final class drawable {
        public static final int background_01 = 0x7f020000;
        public static final int background_02 = 0x7f020001;
        public static final int bonus_01 = 0x7f020002;
        public static final int button_01 = 0x7f020003;
        public static final int button_02 = 0x7f020004;
        public static final int dpad_down = 0x7f020005;
        public static final int dpad_left = 0x7f020006;
        public static final int dpad_ok = 0x7f020007;
        public static final int dpad_right = 0x7f020008;
        public static final int dpad_up = 0x7f020009;
        public static final int ffg_logo = 0x7f02000a;
        public static final int freccia = 0x7f02000b;
        public static final int fx_esplosione = 0x7f02000c;
        public static final int general_01 = 0x7f02000d;
        public static final int icon = 0x7f02000e;
        public static final int planet_01 = 0x7f02000f;
        public static final int selector = 0x7f020010;
        public static final int stars_01 = 0x7f020011;
        public static final int title_01 = 0x7f020012;
    }
    public static final class id {
        public static final int adView1 = 0x7f07000d;
        public static final int adView2 = 0x7f070018;
        public static final int button_backToMenu = 0x7f070017;
        public static final int button_dDown = 0x7f070005;
        public static final int button_dLeft = 0x7f070003;
        public static final int button_dOk = 0x7f070002;
        public static final int button_dRight = 0x7f070006;
        public static final int button_dUp = 0x7f070004;
        public static final int button_highscores = 0x7f07000b;
        public static final int button_moreGames = 0x7f07000c;
        public static final int button_playAgain = 0x7f070015;
        public static final int button_start = 0x7f07000a;
        public static final int button_submitScore = 0x7f070016;
        public static final int glview = 0x7f070000;
        public static final int image_planet = 0x7f070008;
        public static final int image_title = 0x7f070009;
        public static final int text_destroyedCount = 0x7f070013;
        public static final int text_gameOver = 0x7f070011;
        public static final int text_msg = 0x7f070010;
        public static final int text_pleaseClick = 0x7f070007;
        public static final int text_score = 0x7f07000f;
        public static final int text_statCounter = 0x7f070001;
        public static final int text_totalScore = 0x7f070012;
        public static final int text_wave = 0x7f07000e;
        public static final int text_waveCount = 0x7f070014;
    }
    public static final class layout {
        public static final int main = 0x7f030000;
    }
    public static final class raw {
        public static final int bonus = 0x7f040000;
        public static final int explosion = 0x7f040001;
        public static final int laser = 0x7f040002;
        public static final int neon_powerup = 0x7f040003;
        public static final int neon_sound = 0x7f040004;
        public static final int player_explosion = 0x7f040005;
        public static final int wave = 0x7f040006;
    }
    public static final class string {
        public static final int app_name = 0x7f050001;
        public static final int back_to_menu = 0x7f050010;
        public static final int destroyed_count = 0x7f05000d;
        public static final int engine_version = 0x7f050000;
        public static final int game_over = 0x7f05000b;
        public static final int highscores = 0x7f050005;
        public static final int more_games = 0x7f050006;
        public static final int pause = 0x7f050002;
        public static final int play_again = 0x7f05000e;
        public static final int ready = 0x7f050009;
        public static final int resume = 0x7f050003;
        public static final int score = 0x7f050007;
        public static final int start = 0x7f050004;
        public static final int start_2 = 0x7f05000a;
        public static final int submit_score = 0x7f05000f;
        public static final int total_score = 0x7f05000c;
        public static final int wave = 0x7f050008;
        public static final int wave_2 = 0x7f050011;
    }
    public static final class style {
        public static final int CustomTheme = 0x7f060000;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
}
