package com.example.core.serverapi;

public final class R {
  private R() {
  }

  public static final class string {
    public static int device_already_assigned = 2131886150;

    public static int error_failed_authentication = 2131886186;

    public static int error_generic = 2131886187;

    public static int error_incorrect_password = 2131886189;

    public static int error_invalid_jwt_token = 2131886190;

    public static int error_invalid_password = 2131886191;

    public static int error_max_sessions_reached = 2131886192;

    public static int error_no_internet = 2131886193;

    public static int error_timeout = 2131886194;

    public static int error_to_many_athletes = 2131886195;

    public static int error_token_expired = 2131886196;

    public static int error_user_blocked = 2131886197;

    public static int error_user_not_enabled = 2131886198;

    public static int error_user_not_found = 2131886199;

    public static int error_wrong_http_method = 2131886200;

    private string() {
    }
  }
}
