package br.com.elnevio.govermobile;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
