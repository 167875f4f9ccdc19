/*
 * Describes one solitaire game variant for the engine. It creates the strategies and layout
 * manager, and supplies app names, store and service identifiers, store links, tutorial text,
 * progress settings and feature switches.
 */
package com.britevo.solitairechampion.gameengine;

/**
 * Basic description of a Solitaire game - it's name(s), package id,
 * associated market stores, layout manager etc.
 */
public interface GameDefinition {

    /**
     * Store targets a build can declare; market() returns the one in use.
     */
    public enum Market {
        GOOGLE,
        SAMSUNG,
        AMAZON,
        SLIDEME
    }

    public int percentageThatGotTo (int stage);

    /**
     * Separate factories give the tutorial its own strategy, distinct from normal play.
     */
    public GameStrategy createStrategy ();
    public GameStrategy createTutorialStrategy ();

    public LayoutManager createLayoutManager ();

    public String appName();
    public String appFullName();
    public String appCode();

    public String packageName();
    public String adMobId();
    public String tapJoyAppId();
    public String tapJoyKey();
    public String flurryId();

    public String gaId();

    public String klondikePackageName();

    public String slideMeId();
    public String slideMeUrl();

    public String klondikeSlideMeId ();
    public String klondikeSlideMeUrl ();

    public String googlePlayLink ();

    public String marketName ();
    public String marketUrl();

    public String tutorialIntroduction();


    public GameProgress.Settings getProgressSettings();
    public boolean supportsTutorial();
    public boolean supportsHint();
    public boolean supportsHorizontalAds();

    public Market market();

}
