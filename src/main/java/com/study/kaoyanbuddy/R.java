package com.study.kaoyanbuddy;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131034119;

    public static int ic_launcher_foreground = 2131034120;

    public static int ic_stat_study = 2131034121;

    public static int widget_bg = 2131034135;

    public static int widget_pill_disabled = 2131034136;

    public static int widget_pill_primary = 2131034137;

    public static int widget_pill_secondary = 2131034138;
  }

  public static final class id {
    private id() {}

    public static int mini_streak = 2131099706;

    public static int mini_today = 2131099707;

    public static int widget_btn_checkin = 2131099738;

    public static int widget_btn_checkin_done = 2131099739;

    public static int widget_btn_focus = 2131099740;

    public static int widget_exam = 2131099741;

    public static int widget_root = 2131099742;

    public static int widget_sub = 2131099743;

    public static int widget_title = 2131099744;
  }

  public static final class layout {
    private layout() {}

    public static int widget_study = 2131230729;

    public static int widget_study_mini = 2131230730;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131296256;

    public static int ic_launcher_round = 2131296257;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131361793;

    public static int mini_widget_description = 2131361864;

    public static int widget_description = 2131361878;
  }

  public static final class style {
    private style() {}

    public static int Theme_KaoyanBuddy = 2131427336;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131558400;

    public static int mini_widget_info = 2131558401;

    public static int study_widget_info = 2131558402;
  }
}
