package com.britevo.solitairechampion.freecell;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
