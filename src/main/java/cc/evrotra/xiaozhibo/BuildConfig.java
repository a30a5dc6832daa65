package cc.evrotra.xiaozhibo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
