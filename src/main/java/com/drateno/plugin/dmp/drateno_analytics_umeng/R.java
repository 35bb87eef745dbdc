package com.drateno.plugin.dmp.drateno_analytics_umeng;

/** Auto-generated resource IDs. */
public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int app_name = 2131165411;
  }
}
