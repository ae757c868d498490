package com.example.core.database;

public final class R {
  private R() {
  }

  public static final class string {
    public static int error_database_constraint_violation = 2131886180;

    public static int error_database_db_full_exception = 2131886181;

    public static int error_database_duplicate_exception = 2131886182;

    public static int error_database_generic = 2131886183;

    public static int error_database_illegal_state_exception = 2131886184;

    public static int error_database_non_unique_exception = 2131886185;

    private string() {
    }
  }
}
