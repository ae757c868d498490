package com.welvovel;

public final class R {
  private R() {
  }

  public static final class color {
    public static int colorPrimaryDark = 0x7f06002f;

    public static int enode_launcher_icon_background = 0x7f060065;

    private color() {
    }
  }

  public static final class dimen {
    public static int box_inset_layout_padding = 0x7f070052;

    public static int inner_frame_layout_padding = 0x7f0700be;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f080101;

    public static int ic_launcher_foreground = 0x7f080102;

    private drawable() {
    }
  }

  public static final class layout {
    public static int activity_main = 0x7f0d001c;

    private layout() {
    }
  }

  public static final class mipmap {
    public static int enode_launcher_icon = 0x7f0f0000;

    public static int enode_launcher_icon_foreground = 0x7f0f0001;

    public static int enode_launcher_icon_round = 0x7f0f0002;

    public static int ic_launcher = 0x7f0f0003;

    public static int ic_launcher_round = 0x7f0f0005;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f12001c;

    public static int default_web_client_id = 0x7f120045;

    public static int firebase_database_url = 0x7f1200b2;

    public static int gcm_defaultSenderId = 0x7f1200b3;

    public static int google_api_key = 0x7f1200b4;

    public static int google_app_id = 0x7f1200b5;

    public static int google_crash_reporting_api_key = 0x7f1200b6;

    public static int google_storage_bucket = 0x7f1200b7;

    public static int project_id = 0x7f12012b;

    public static int title_activity_main = 0x7f120139;

    private string() {
    }
  }

  public static final class style {
    public static int AppTheme = 0x7f13000b;

    private style() {
    }
  }
}
