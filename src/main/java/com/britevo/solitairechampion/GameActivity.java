/*
 * Hosts one solitaire game screen. It connects a GameView, a layout manager, a renderer and a
 * sound player to a GameEngine built from a strategy that GameFactory supplies, and the inner
 * UserInterface handler answers the engine's requests for dialogs and toasts. onPause saves the
 * engine state and the play time into Preferences. onResume loads them back, and starts a fresh
 * game when the last one was closed from the Game Over dialog. Boolean flags record which modal
 * dialog is open, so that onSaveInstanceState and onRestoreInstanceState can reopen it after the
 * activity is recreated. Every sixth win can raise a rating prompt, and the time played feeds the
 * high scores and analytics events.
 */
package com.britevo.solitairechampion;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.britevo.solitairechampion.gameengine.GameEngine;
import com.britevo.solitairechampion.gameengine.GameProgress;
import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.HighScores;
import com.britevo.solitairechampion.gameengine.InputManager;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.gameengine.UserInterface;
import com.britevo.solitairechampion.gameengine.ViewSizeChangedListener;
import com.britevo.solitairechampion.graphics.Renderer;
import com.britevo.solitairechampion.graphics.android.ObjectsRenderer;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.music.AndroidSoundPlayer;
import com.britevo.solitairechampion.music.SoundPlayer;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Item;
import com.google.analytics.tracking.android.Transaction;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.tapjoy.TapjoyConnect;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Owns the engine for the current game and replaces it with a new GameEngine whenever a game or
 * tutorial starts. Every helper that reads m_gameEngine therefore needs onCreate to have run
 * startNewGame first.
 */
public class GameActivity extends CrimsonActivity
{
    // dialogs ids
    static final int DIALOG_NEW_GAME = 0;

    // number of games won to trigger RateMe dialog
    static final int WON_GAMES_TO_TRIGGER_RATE_ME_REMINDER = 6;
	
    // game state 	
    private boolean m_selfInitiated;
    /**
     * True while the autocomplete dialog is open. It is saved into the instance state bundle so
     * the dialog is shown again after recreation.
     */
    private boolean m_autoCompleteDialogActive = false;
    /**
     * Set when a victory is reported and cleared once the next level is started. It keeps a
     * restored victory dialog from counting a second win, and it tells the level-up OK button
     * whether it must start the next level itself.
     */
    private boolean m_victoryDialogActive = false;
    /**
     * True while the level-up dialog is open. While it is set, showVictoryDialog records the win
     * but shows no dialog of its own.
     */
    private boolean m_levelUpDialogActive = false;
    /**
     * Raised by updateWinsCount and consumed by the next startNextLevel or startNewGame(), which
     * shows the rating prompt before the new deal.
     */
    private boolean m_goodTimeToRate = false;
    
    // user interface state
    private GameView m_view;		
    private LayoutManager m_layoutManager;
    private Renderer m_renderer;
    private GameEngine m_gameEngine = null;  
    private SoundPlayer m_soundPlayer = null;    
    private Settings m_settings;
    private Preferences m_preferences;
		
    // support classes
    private StoreOpener m_storeOpener;
    /**
     * One builder is shared by every dialog text and by the progress label. Each user clears it
     * with setLength(0) before appending.
     */
    private StringBuilder m_stringBuilder;
    /**
     * Marks the last time the per-game play time was accumulated. timePlayed() adds the seconds
     * since this mark and then moves the mark to now.
     */
    private Time m_timePlayed = new Time();
    /**
     * Works like m_timePlayed, but for the play time accumulated across all games.
     */
    private Time m_totalTimePlayed = new Time();
    private Tutorial m_tutorial;

    /**
     * Passed to every GameEngine, so engine callbacks reach the dialogs defined below.
     */
    private UserInterface m_userInterfaceHandler = new UserInterfaceHandler();
    private AdView adView;

    // analytics
    private GoogleAnalyticsTracker m_tracker = null;
    
    /**
     * Set only by the Game Over "High Scores" button. onPause stores it, and onResume then starts
     * a new game instead of continuing the saved one.
     */
    private boolean m_gameFinished = false;
    private boolean m_actionbarVisible = false;
	
    /**
     * The last view size reported by GameView. It stays 0 until the first size change, and
     * startNewGame reuses it to lay out a new deal at once.
     */
    private int m_screenWidth = 0;
    private int m_screenHeight = 0;
    private double m_screenSize = 0;
    
    /**
     * True when the activity was launched with the tutorial action. Preferences then use a
     * separate "tutorial" store, so the tutorial never overwrites the saved game.
     */
    private boolean m_tutorialMode = false;
    
    
    /**
     * Carries out the engine's UserInterface requests on this activity. It builds non-cancelable
     * AlertDialogs whose buttons call back into the engine and clear the matching dialog flag.
     */
    private class UserInterfaceHandler implements UserInterface
    {     
	    @Override
		public void showAutoCompleteDialog() 
	    {
	    	// The dialog cannot be cancelled, so the flag set below is cleared only by one of the
	    	// two buttons.
	    	AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
	    	
	    	builder.setMessage("All sorted out, would you like me to finish it off now?")
	    	       .setCancelable(false)
	    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {           		
	           		public void onClick(DialogInterface dialog, int id) {
	           			m_gameEngine.autoComplete();
	           			m_autoCompleteDialogActive = false;
	           		}
	    	   }).setNegativeButton("No", new DialogInterface.OnClickListener() {
	           		public void onClick(DialogInterface dialog, int id) {
	                    m_autoCompleteDialogActive = false;
	           		}
	       }).setTitle("Autocomplete ?").setIcon(R.drawable.ic_launcher);
	    	AlertDialog alert = builder.create();	 
	    	// The flag is set before the dialog is shown, so a configuration change from now on
	    	// saves it and reopens the dialog.
	    	m_autoCompleteDialogActive = true;
	    	showDialog(alert);
		}

	    
	    /**
	     * Counts one more win and, while the user has not rated, raises m_goodTimeToRate on every
	     * multiple of six. For example, 5 stored wins become 6, and 6 % 6 == 0 raises the flag.
	     * The 7th to 11th wins do not, and the 12th raises it again.
	     */
	    private void updateWinsCount()
	    {
	        int wonGames = m_preferences.wonGames();
	        boolean rated = m_preferences.rated();
	        wonGames = wonGames + 1;
	        m_preferences.setWonGames(wonGames);
	        if (!rated)
	        {
	        	if (wonGames % WON_GAMES_TO_TRIGGER_RATE_ME_REMINDER == 0)
	        	{
	        		m_goodTimeToRate = true;
	        	}		        	
	        }
	    }
	    
		@Override 
	    public void showVictoryDialog()
	    { 	
	    	// A victory dialog restored after recreation is already active and counts no second win.
	    	if (!m_victoryDialogActive)
	    		updateWinsCount();
	    	
	    	// Set before the level-up check, so that a level-up dialog already on screen sees a
	    	// pending victory and starts the next level from its own OK button.
	    	m_victoryDialogActive = true;
	    	// If a level-up dialog is open, no victory dialog is shown. Its message would be
	    	// replaced by the level-up anyway, and the next level is left to the level-up OK
	    	// button.
	    	if (!m_levelUpDialogActive)
	    	{
		    	AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);	    
		    	
		        m_stringBuilder.setLength(0);
		        m_stringBuilder.append("You've nailed it, great job!\nYou need ")
		            .append(m_gameEngine.gameProgress().pointsToNextLevel())
		            .append(" more points to advance to the next level.");
		        
		    	builder.setMessage(m_stringBuilder)
		    	       .setCancelable(false)
		    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    	            public void onClick(DialogInterface dialog, int id) {	                    
		    	                // Starts the next level before clearing the flag. startNextLevel
		    	                // may first show the rating prompt if this win raised
		    	                // m_goodTimeToRate.
		    	                startNextLevel();
		    	                m_victoryDialogActive = false;
		    	            }
		    	        }).setTitle("Game solved").setIcon(R.drawable.ic_launcher);
		        
		    	AlertDialog alert = builder.create();
		    	showDialog(alert);
		    	m_tutorial.explainVictory();
	    	}
	    }
	    
		@Override
		public void showGameOver() 
	    {
	    	// Shows the same score dialog that the "end game" menu item opens. The tutorial hint
	    	// follows only while a reshuffle card could still help.
	    	endGameWithConfirmation();	    	
    		if (m_gameEngine.gameProgress().reshufflesRemaining() > 0)
    		{
    			m_tutorial.explainFirstNoMoreMoves();
    		}	    		
	    }

		@Override
		public void showHintUnavailable() 
	    {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);	    
	    	
	        m_stringBuilder.setLength(0);
	        m_stringBuilder.append("This isn't looking good!\nI don't think there is anything more you can do.");

	        // The reshuffle offer is added only while cards remain. With none left, the dialog
	        // just has an OK button.
	        if (m_gameEngine.gameProgress().reshufflesRemaining() > 0)
	        {	        	
		    	m_stringBuilder.append("\n\nDo you want to use your reshuffle card and deal remaining cards again?");
		    	builder.setMessage(m_stringBuilder)
		    	       .setCancelable(false)
		    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    	            public void onClick(DialogInterface dialog, int id) {	                    
		    	            	m_gameEngine.reshuffleGame();
		    	            }
		    	        })
		    	        .setNegativeButton("No", new DialogInterface.OnClickListener() {
		    	            public void onClick(DialogInterface dialog, int id) {
		    	            }
		    	        });
	        }
	        else 
	        {
		    	builder.setMessage(m_stringBuilder)
	 	    	       .setCancelable(false)
			    	   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    	            public void onClick(DialogInterface dialog, int id) {
			    	            }
			        });
	        }

	        builder.setTitle("No more moves").setIcon(R.drawable.ic_launcher);
	    	AlertDialog alert = builder.create();
	    	showDialog(alert);	    		
    		// Checked again after the dialog is built, so the tutorial explains reshuffling only
    		// when the dialog actually offered it.
    		if (m_gameEngine.gameProgress().reshufflesRemaining() > 0)
    		{
    			m_tutorial.explainFirstNoMoreMoves();
    		}
	    }

		@Override
		public void showCarouselHint() {
			Toast toast = Toast.makeText(GameActivity.this, "Hint: press and hold the card you want to drag.", Toast.LENGTH_SHORT);
			// Placed at the top of the screen, with zero offsets from that edge.
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}

		@Override
	    public void showLevelUpDialog() 
		{
	    	AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);	    
	        
	        // Set before the dialog is built, so a victory reported while it is open only counts
	        // the win and does not show a second dialog.
	        m_levelUpDialogActive = true;
	        
	    	m_stringBuilder.setLength(0);
	    	m_stringBuilder.append("Welcome to level ").append(m_gameEngine.gameProgress().level())
	    	    .append(".\nYou have been awarded one additional reshuffle card.");
	    	builder.setMessage(m_stringBuilder)
	    	       .setCancelable(false)
	    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int id) {	                    
	    		        	m_levelUpDialogActive = false;
	    		        	// A victory that arrived while this dialog was open has left
	    		        	// m_victoryDialogActive set. Only then is the next level started from
	    		        	// here, and the flag is cleared first.
	    		        	if (m_victoryDialogActive)
	    		        	{
	    		                m_victoryDialogActive = false;
	    		                startNextLevel();	    		        		
	    		        	}
	    	            }
	    	        }).setTitle("Level up!").setIcon(R.drawable.ic_launcher);	    	
	    	AlertDialog alert = builder.create();
	    	showDialog(alert);
	    	
	    	m_tutorial.explainLevelUp();
	    }
	    
		@Override
		public void enableNewGameButton(boolean enable) 
	    {
	    }

		@Override
		public void enableUndoMoveButton(boolean enable) 
	    {
	    }

		@TargetApi(11)
		@Override
	    public void invalidateMenus() 
	    {
	    	try
	    	{	        
	    		// Makes the framework call onPrepareOptionsMenu again, which refreshes the
	    		// reshuffle count and its enabled state.
	    		invalidateOptionsMenu();
	    	}
	    	catch (NoSuchMethodError e)
	    	{
	    		// not available on older platforms
	    	}
	    }

		@Override
		public void invalidateProgress() 
	    {
	    	// Redraws the points, level and progress label and bar from the engine's current
	    	// GameProgress.
	    	invalidateProgressBar();    	
	    }

		@Override
		public void showMessage(String caption, String message) 
	    {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
	    	
	    	builder.setMessage(message)
	    	       .setCancelable(false)
	    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int id) {
	    	            }
	        }).setTitle(caption).setIcon(R.drawable.ic_launcher);
	    	
	    	AlertDialog alert = builder.create();
	    	showDialog(alert);
	    }

		@Override
		public void showActionbar() {
			// Each of these three methods only changes the flag. updateActionbar then applies it
			// on platforms that have an action bar.
			m_actionbarVisible = true;
			updateActionbar();			
		}

		@Override
		public void hideActionbar() {
			m_actionbarVisible = false;
			updateActionbar();						
		}

		@Override
		public void toggleActionbar() {
			m_actionbarVisible = !m_actionbarVisible;
			updateActionbar();			
		}

		@Override
		public void showTutorialScreen(String heading, String message) {
			// Hands the text to the Tutorial, which reports back through the StepFinished
			// callbacks registered in onCreate.
			m_tutorial.show(heading, message);
		}    
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	// setup the crash manager
        BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");
        
    	// Runs before super.onCreate, so card data is set up before any game object is built.
    	Card.initialize();

    	// initialize layout and settings manager
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.main);   
    	// Must come before every GameFactory.inst() call below, since the ids, strategies and
    	// layout manager all come from that factory.
    	GameFactory.initialize(getResources().getString(R.string.app_code));                

    	// check self initiation
        Intent intent = getIntent();

        // track self promotion
        EasyTracker.getInstance().setContext(this);
        // A launch URI, when present, supplies the analytics campaign name from its path.
        Uri u = intent.getData();
        if (u != null)
        {
        	EasyTracker.getTracker().setCampaign(u.getPath());
        }
        
    	// Passed on to the high scores screen when it is opened from the menu.
    	m_selfInitiated = intent.getBooleanExtra("self_initiated", false);
    	
    	// create and attach the banner ad view
    	boolean supportsAds = true;
    	// Portrait always shows the banner. Landscape shows it only if the factory says horizontal
    	// ads are supported.
    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		supportsAds =  GameFactory.inst().supportsHorizontalAds();
    	}
    	
    	if (supportsAds)
    	{
    		// The banner is added to the same LinearLayout before the game view, so it comes first
    		// in that layout's order.
    		adView = new AdView(this, AdSize.SMART_BANNER, GameFactory.inst().adMobId());
            LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest();
            adRequest.setGender(AdRequest.Gender.FEMALE);
            adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
            adView.loadAd(adRequest);
    	}
        
        // connect to TapJoy
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(), GameFactory.inst().tapJoyAppId(), GameFactory.inst().tapJoyKey(), 0);

        // create various manager subsystems     
        m_settings = Settings.create(this);
        
        // The one layout manager and renderer are shared by every GameEngine this activity creates
        // later.
        m_layoutManager = GameFactory.inst().createLayoutManager(); 
        m_renderer = new ObjectsRenderer(this, m_layoutManager);

        // attach control to music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);       

        // create sound player
        m_soundPlayer = new AndroidSoundPlayer(this, m_settings.gameSounds());
                               
        // create and attach the main view canvas
        m_view = new GameView(this);
        // The game view is added after any banner, into the same container.
        LinearLayout lin = (LinearLayout) findViewById(R.id.linearLayout);        
        lin.addView(m_view);
        
        // go fullscreen in landscape
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
        {
        	// In landscape the status bar is hidden, which leaves more room for the cards.
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
               
        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // add change of power mode listener
        m_view.setPowerModeChangeEventListener(new GameView.PowerModeChangeListener() {
			// The screen is kept on only while GameView reports that it is running, and the flag
			// is cleared when it suspends.
			@Override
			public void onResume() {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			@Override
			public void onSuspend() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);				
			}        	
        });
		
		// initialize string builder
        m_stringBuilder = new StringBuilder();

    	// register for settings changes
    	m_settings.registerSettingsChangeListener(new Settings.SettingsChangeListener() {
			@Override
			public void soundChanged(boolean newValue) {
				// Sound changes made in settings reach the existing player at once, without a
				// restart.
				m_soundPlayer.enableSounds(newValue);
			}
			
			@TargetApi(9)
			@Override
			public void orientationLockChanged(boolean newValue) {
				// Applies or releases the orientation lock on this activity as soon as the setting
				// changes.
				OrientationLock.lockOrientation(newValue, GameActivity.this);
			}    		
    	});
    	
    	// hide the action bar
    	m_userInterfaceHandler.hideActionbar();
    	
    	// create tutorial
    	
        m_tutorial = new Tutorial(this, GameFactory.inst().tutorialIntroduction());
        // The tutorial drives the engine. A finished step advances the engine's tutorial strategy,
        // and cancelling replaces the tutorial deal with a normal game.
        m_tutorial.setStepFinishedNotification(new Tutorial.StepFinished() {
			@Override
			public void onStepFinished() {
				m_gameEngine.tutorialStepFinished();
			}

			@Override
			public void onTutorialCancelled() {
				startNewGame();				
			}
        });
        
    	// read parameters from the intent and start a tutorial if required
    	m_tutorialMode = getIntent().getAction().equals("com.britevo.solitairechampion.TUTORIAL");
        
    	// create preferences    	
        m_preferences = new Preferences(this, m_tutorialMode ? "tutorial" : null);
                
    	// Used by askToRate to find and open the app store.
    	m_storeOpener = new StoreOpener();
        
        // record the fact that the application was installed
    	m_preferences.setInstalled(GameFactory.inst().appCode());
    	
        // Tutorial mode deals the tutorial strategy and saves at once, so the load() in onResume
        // restores this deal rather than an older one.
        if (m_tutorialMode)
        {
        	// Built directly from the strategy. startNewGame() is skipped here, so no rating
        	// prompt or normal deal precedes the tutorial.
        	startNewGame(GameFactory.inst().createTutorialStrategy());
    		invalidateProgressBar();
    		// save() counts the played time from these marks, as load() sets them otherwise.
    		m_timePlayed.setToNow();
    		m_totalTimePlayed.setToNow();
    		save();
        }
        else
        {
        	// load game preferences        	
        	startNewGame();
            load();    
        	invalidateProgressBar();
        }
          	        
	}
    
    @Override
    public void onStart() 
    {
        super.onStart();
        // Starts an analytics session for every start/stop pair, and onStop ends it.
        FlurryAgent.onStartSession(this, GameFactory.inst().flurryId());        
        // The page tracker is created only when the factory has an analytics id. onStop and
        // onPause check m_tracker for null for that reason.
        if (GameFactory.inst().gaId() != null)
        {
            m_tracker = GoogleAnalyticsTracker.getInstance();
            m_tracker.startNewSession(GameFactory.inst().gaId(), this);
            // Custom variable slots 1 and 2 carry the store name and the full app name with every
            // page view.
            m_tracker.setCustomVar(1, "store_name", GameFactory.inst().marketName());
            m_tracker.setCustomVar(2, "app_name", GameFactory.inst().appFullName());            
            m_tracker.trackPageView("MainActivity");
            m_tracker.dispatch();
        }        
		EasyTracker.getInstance().activityStart(this);        
    } 
    
    @Override
    public void onStop() 
    {        	
        super.onStop();
        FlurryAgent.onEndSession(this);
        // Ends the session only if onStart created a tracker.
        if (m_tracker != null) m_tracker.stopSession();
    	EasyTracker.getInstance().activityStop(this);

    }       
  	
    @TargetApi(11)
    @SuppressLint("NewApi")
	public void updateActionbar()
	{
		// Action bars exist only from API level 11, so on older platforms the visibility flag has
		// no effect.
		if (Build.VERSION.SDK_INT >= 11)
		{
			ActionBar bar = getActionBar();
			if (bar != null) {
				if (m_actionbarVisible) {
					bar.show();
				}
				else {
					bar.hide();
				}		
			}
		}		
	}
    
    /**
     * Re-applies the stored action bar visibility after each dialog is shown.
     */
    private void showDialog(Dialog dialog)
    {
    	dialog.show();
    	updateActionbar();
    }
    
    private void askToRate()
    {    	
    	// A null intent means no store can be opened from here, and then no prompt is shown at
    	// all.
    	Intent intent = m_storeOpener.createMainIntent();
    	if (intent != null) // can open the apps store from here
    	{    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
	    	builder.setMessage(getResources().getText(R.string.rate_me_message))
	    	       .setCancelable(false)
	    	       .setPositiveButton("Yes, sure", new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int id) {
	    	            	m_storeOpener.openStore(GameActivity.this);
	    	            	// Marks the app as rated, so updateWinsCount stops raising the prompt.
	    	            	// Declining changes nothing, so the prompt returns at the next
	    	            	// multiple of six wins.
	    	            	m_preferences.setRated(true);
	    	            	EasyTracker.getTracker().trackEvent("ui_action", "clicked", "rate_me_dialog", 0L);
	    	            }
	    	        })
	    	       .setNegativeButton(getResources().getText(R.string.rate_me_message_negative), new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int id) {	    	            	
	    	            }
	    	        }).setTitle(getResources().getText(R.string.rate_me_message_title)).setIcon(R.drawable.ic_launcher);
	    	
	    	AlertDialog alert = builder.create();
	    	
	    	showDialog(alert);
	    	EasyTracker.getTracker().trackEvent("ui_action", "displayed", "rate_me_dialog", 0L);
    	}    	
    }
    
    private void startNextLevel()
    {
    	// The prompt is shown before the next deal and the flag is cleared, so it appears once for
    	// each time it is raised.
    	if (m_goodTimeToRate)
    	{
    		askToRate();
    		m_goodTimeToRate = false;
    	}
    	// The engine keeps its progress through nextLevel. The view is then pointed at the
    	// renderer and model of the new deal before play starts.
    	m_gameEngine.nextLevel();
    	m_view.setRenderer(m_gameEngine.getRenderer());
		m_view.setModel(m_gameEngine.getModel());
		m_gameEngine.startGame();

    }
    
    private void startNewGame()
    {    	
    	if (m_goodTimeToRate)
    	{
    		askToRate();
    		m_goodTimeToRate = false;
    	}
    	// A new strategy instance is created for every normal game.
    	startNewGame(GameFactory.inst().createStrategy());
    }
    
    private void startTutorial()
    {
    	startNewGame(GameFactory.inst().createTutorialStrategy());
    	// Saved at once, like in tutorial mode, so the load() in onResume restores this deal.
    	save();
    }
    
    /**
     * Builds a fresh GameEngine for the given strategy and wires it into the view and the input.
     * Later calls drop the previous engine's listeners, so only one engine receives size changes
     * and user actions.
     */
    private void startNewGame(GameStrategy strategy)
    {   
        m_gameEngine = new GameEngine(m_layoutManager, strategy,
                m_renderer, m_soundPlayer, m_userInterfaceHandler, GameFactory.inst().getProgressSettings());

    	// initialize the renderers and other event listeners
        m_view.setRenderer(m_gameEngine.getRenderer());
		m_view.setModel(m_gameEngine.getModel());
		// The size is kept so that later games can be laid out at once, without waiting for the
		// next size change. The listeners of the previous game are let go first.
		m_view.clearViewSizeChangedListeners();
		// The layout is rebuilt before the engine's own listener sees a new size, because both are
		// called in the order they are added.
		m_view.addViewSizeChangedListener(new ViewSizeChangedListener() {
			@Override
			public void onViewSizeChanged(int width, int height, double screenSize) 
			{   
				m_screenWidth = width;
				m_screenHeight = height;
				m_screenSize = screenSize;
				m_layoutManager.createLayout(width, height, screenSize);				
			}					
			});
		m_view.addViewSizeChangedListener(m_gameEngine.getSizeChangedListener());
		// Lays out the new deal at once with the last known size. On the first game that size is
		// still 0 by 0.
		m_layoutManager.createLayout(m_screenWidth, m_screenHeight, m_screenSize);
		// A new InputManager replaces the view's listener, so actions reach only the new engine's
		// handler.
		InputManager inputManager = new InputManager(m_layoutManager);
		m_view.setUserEventsListener(inputManager);
		inputManager.addActionsListener(m_gameEngine.getUserActionsHandler());

		// start the game
		m_gameEngine.startGame();

		// update the controls state
		invalidateProgressBar();
		
		// mark game active
		m_gameFinished = false;
    }    
    
    private void undoMove()
    {
    	// The tutorial explanation is requested before the move is undone.
    	m_tutorial.explainUndo();
    	m_gameEngine.undoMove();
		EasyTracker.getTracker().trackEvent("ui_action", "clicked", "undo", 0L);    	
    }
    
    private void displayHint()
    {
    	m_tutorial.explainHint();
    	m_gameEngine.displayHint();  
		EasyTracker.getTracker().trackEvent("ui_action", "displayed", "hint", 0L);
    }       
        
    /**
     * Returns the stored per-game seconds plus the seconds since the last mark, and moves the mark
     * to now. For example, with 120 stored and a mark at 10:00:00, a call at 10:05:30 returns 450.
     * The mark is set by load() or onCreate, and the int cast is exact for any session shorter
     * than about 68 years.
     */
    private int timePlayed()
    {
    	int accumulated = m_preferences.timePlayed();
    	long inMillisLast = m_timePlayed.toMillis(false);
    	m_timePlayed.setToNow();
    	long  inMillis = m_timePlayed.toMillis(false);
    	int sessionTime = (int) ((inMillis - inMillisLast) / 1000);
    	accumulated += sessionTime;
    	return accumulated;
    }
    
    /**
     * Uses the same method as timePlayed(), with its own mark and the stored total. Each call
     * consumes the time since the previous call, so a second call straight away adds about 0.
     */
    private int totalTimePlayed()
    {
    	int accumulated = m_preferences.totalTimePlayed();
    	long inMillisLast = m_totalTimePlayed.toMillis(false);
    	m_totalTimePlayed.setToNow();
    	long  inMillis = m_totalTimePlayed.toMillis(false);
    	int sessionTime = (int) ((inMillis - inMillisLast) / 1000);
    	accumulated += sessionTime;
    	return accumulated;    	
    }
    
    private void resetTimePlayed()
    {
    	// Only the stored per-game counter is cleared. The m_timePlayed mark keeps its last value,
    	// and timePlayed() has just moved it to now.
    	m_preferences.setTimePlayed(0);
    }
    
    private void save()
    {
    	// Changes between edit() and commit() are written together. If the engine returns no data,
    	// only the tutorial state is saved, and the time marks are not advanced.
    	m_preferences.edit();
		
    	byte[] dataToSave = m_gameEngine.saveGame();
    	if (dataToSave != null)
    	{
        	// The engine bytes are stored through ByteString as a string. load() turns them back
        	// with getBytes.
        	m_preferences.setDeck(new ByteString(dataToSave).getString());
        	m_preferences.setTimePlayed(timePlayed());
        	// The total is computed once and used both for billing and for storage, so both see
        	// the same value.
        	int totalTimePlayed = totalTimePlayed();
        	updateTimeBilling(totalTimePlayed);
        	m_preferences.setTotalTimePlayed(totalTimePlayed);
    	}
    	m_preferences.commit();
    	m_tutorial.save(m_preferences);
    }
    
    /**
     * Reports one banner impression for each full minute played since the last billed total. For
     * example, billed 600 and total 750 give diff 150 and 2 impressions, and billed moves to 720,
     * so 30 seconds carry over. A diff of exactly 60 reports nothing yet.
     */
    private void updateTimeBilling(int totalTimePlayed)
    {
    	int billedTime = m_preferences.totalBilledTimePlayed();
    	// With no billed time stored yet, the current total becomes the baseline, so time played
    	// before billing began is never reported.
    	if (billedTime == 0)
    	{
    		billedTime = totalTimePlayed;
    	}
    	
    	int diff = totalTimePlayed - billedTime;
    	if (diff > 60)
    	{
    		// one impression per full minute played
    		int impressionsToBill = diff / 60;
    		    		
    		billedTime += impressionsToBill * 60;
    		m_preferences.setTotalBilledTimePlayed(billedTime);
    		
    		long totalSpend = 0L * impressionsToBill * 1000;
    		Transaction myTrans = new Transaction.Builder("", totalSpend)
    		.setAffiliation("advertising")
    	    .setTotalTaxInMicros(0)
    	    .setShippingCostInMicros(0)
    	    .build();
    		
    		// The item's quantity argument is the impression count times 1000000.
    		myTrans.addItem(
    		    new Item.Builder("AD_BAN", "Banner ad", 0, 1000000L * impressionsToBill)
    		        .setProductCategory("Ads estimation")
    		        .build());
    		
    		EasyTracker.getTracker().trackTransaction(myTrans);
    	}
    	
    }
    
    private void load()
    {
    	String deckLoaded = m_preferences.deck();
    	// A missing deck leaves the freshly dealt game in place.
    	if (deckLoaded != null)
    	{
    		ByteString deckBytes = new ByteString(deckLoaded);
    		m_gameEngine.loadGame(deckBytes.getBytes());
    	}    
    	
    	m_tutorial.load(m_preferences);
    	// Both marks restart at load time, so time spent paused is never counted as played.
    	m_timePlayed.setToNow();
    	m_totalTimePlayed.setToNow();
    	
    }
    

    protected void onPause() 
    {
    	super.onPause();
    	// Saved first, so the deck and times are stored even if the process is killed after
    	// pausing.
    	save();
    	m_soundPlayer.pause();
        // Stored outside the save() edit bracket. It tells the next onResume whether to start a
        // new game.
        m_preferences.setGameFinished(m_gameFinished);
        if (m_tracker != null) m_tracker.dispatch();
    }
    
    protected void onResume() 
    {
    	super.onResume();
    	m_soundPlayer.resume();
        // Reloads the game saved in onPause. Right after onCreate this repeats the load that was
        // already done.
        load();
        // A game ended through the "High Scores" button is replaced by a new one instead of being
        // continued.
        if (m_preferences.gameFinished())
        {
        	EasyTracker.getTracker().trackEvent("ui_action", "started", "new_game", 0L);
            startNewGame();
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    	// At most one dialog is reopened, checked in this order: autocomplete, victory, level-up.
    	if (savedInstanceState.getBoolean("autocomplete_dlg"))
    	{
    		m_userInterfaceHandler.showAutoCompleteDialog();
    	}
    	else if (savedInstanceState.getBoolean("victory_dlg"))
    	{
    		// Set before the call, so the restored dialog does not count the win again.
    		m_victoryDialogActive = true;
    		m_userInterfaceHandler.showVictoryDialog();
    	}
    	else if (savedInstanceState.getBoolean("levelup_dlg"))
    	{
    		// After recreation m_victoryDialogActive is false, so this restored level-up dialog
    		// will not start the next level.
    		m_userInterfaceHandler.showLevelUpDialog();
    	}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
    	// Every flag is written each time, so a missing dialog reads back as false on restore.
    	outState.putBoolean("autocomplete_dlg", m_autoCompleteDialogActive);
    	outState.putBoolean("victory_dlg", m_victoryDialogActive);
    	outState.putBoolean("levelup_dlg", m_levelUpDialogActive);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {	
		// Preparing the menu also reveals the action bar.
		m_userInterfaceHandler.showActionbar();
		MenuItem reshuffle = menu.findItem(R.id.reshuffle);
		int cards = m_gameEngine.gameProgress().reshufflesRemaining();
		// The title shows the remaining cards, for example "Reshuffle (2)". The item is disabled
		// at 0.
		reshuffle.setTitle("Reshuffle (" + cards + ")");
		reshuffle.setEnabled(cards > 0);
		// Games without hint support hide the hint entry instead of disabling it.
		if (!GameFactory.inst().supportsHint())
		{
			MenuItem hint = menu.findItem(R.id.hint);
			hint.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;		
		// Handle item selection		
		if (item.getItemId() == R.id.game_end)
		{
			endGameWithConfirmation();
		}		
		else if (item.getItemId() == R.id.undo)
		{
			undoMove();			
		}	
		else if (item.getItemId() == R.id.hint)
		{
			displayHint();			
		}
		else if (item.getItemId() == R.id.reshuffle)
		{
			reshuffleWithConfirmation();			
		}
		else if (item.getItemId() == R.id.high_scores)
		{
			HighScoresActivity.show(this, m_selfInitiated);		            		             	
		}
		else if (item.getItemId() == R.id.settings)
		{
			SettingsActivity.start(this, GameFactory.inst().supportsTutorial());
		}
		else handled = super.onOptionsItemSelected(item);
		return handled;
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only the settings screen's tutorial result is handled, and it starts the tutorial on the
		// current engine.
		if (requestCode == ActivityConstants.REQUEST_SETTINGS)
		{
			if (resultCode == ActivityConstants.RESULT_TUTORIAL)
			{
				startTutorial();
			}
		}
	}
	
	private void updateHighScores()
	{
        // Missing referrer values are sent as empty strings.
        SharedPreferences pref = getSharedPreferences("referrals", MODE_PRIVATE);
        
        String referrer = pref.getString("referrer", "");
        String referrer_all = pref.getString("referrer_all", "");

		// timePlayed() and totalTimePlayed() advance their marks. The per-game counter is then
		// zeroed, while the new total is stored and keeps accumulating.
		int totalTimePlayed = totalTimePlayed();
		m_preferences.setTotalTimePlayed(totalTimePlayed);
		// Java evaluates arguments from left to right, so timePlayed() moves its mark here, just
		// before resetTimePlayed() clears the stored per-game value.
		HighScoresActivity.addScore(this, 
				m_gameEngine.gameProgress().totalPoints(), 
				m_gameEngine.gameProgress().level(),
				timePlayed(),
				totalTimePlayed,
				referrer,
				referrer_all,
				GameFactory.inst().appFullName(),
				GameFactory.inst().marketName());
		resetTimePlayed();
	}
	
	private void endGameWithConfirmation()
    {    	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
		m_stringBuilder.setLength(0);
	    // The score is read once and used for both the personal-best test and the percentile text.
	    int score = m_gameEngine.gameProgress().totalPoints();
    	
	    m_stringBuilder.append(getResources().getString(R.string.game_end_your_score)).append(score).append("\n");
		
	    HighScores highScores = new HighScores();
	    highScores.deserialize(m_preferences.highScores());
	    
	    // A score of 0 never counts as a personal best, even with no earlier scores.
	    if (score > 0 && highScores.isPersonalBest(m_preferences.userId(), score))
	    {
	    	m_stringBuilder.append(getResources().getString(R.string.game_end_personal_best));
	    }
	    
	    // The percentile line is added only when fewer than 100 percent of players reached this
	    // score.
	    if (GameFactory.inst().percentageThatGotTo(score) < 100)
	    {
	    	m_stringBuilder.append("That's a great score - only ")
	    	               .append(GameFactory.inst().percentageThatGotTo(score))
	    	               .append("% of players were able to reach that far. You're awesome!");
	    }
	    
    	builder.setMessage(m_stringBuilder)
    	       .setCancelable(true)
    	       .setPositiveButton("High Scores", new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	            	// Set before finish(), so the onPause that follows stores the game as
    	            	// finished.
    	            	m_gameFinished = true;
    	            	updateHighScores();
    	            	finish();
    	            }
    	        })
	        .setNegativeButton("Share!", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) 
	            {
	                Intent i = new Intent(Intent.ACTION_SEND);
	                i.setType("text/plain"); //Plain text type

	                // The shared builder is reused here, since the score dialog's text has already
	                // been passed to the dialog.
	                m_stringBuilder.setLength(0);
	                m_stringBuilder.append("just scored an amazing ").append(m_gameEngine.gameProgress().totalPoints())
	                    .append(" points in ").append(GameFactory.inst().appFullName())
	                    .append(" for Android. Get it from ").append(GameFactory.inst().googlePlayLink())
	                    .append(" and try to beat me!");	                
	                	                
	                i.putExtra(Intent.EXTRA_TEXT, m_stringBuilder.toString());

	                try {
	                    startActivity(Intent.createChooser(i, "Select an action"));
	                } catch (ActivityNotFoundException ex) {
	                    // problem occured
	                }
	            }
	        })
        .setTitle("Game Over").setIcon(R.drawable.ic_launcher);
    	
    	AlertDialog alert = builder.create();
    	showDialog(alert);		
    }
	
	private void reshuffleWithConfirmation()
    {    	
		// Confirmation is asked only while moves remain. When stuck, the reshuffle runs at once.
		if (m_gameEngine.isMoreMovesAvailable())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to use the reshuffle card? "
					+ "There is still something you can do and the number of reshuffle cards is limited.")
			
			.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					m_gameEngine.reshuffleGame();
					EasyTracker.getTracker().trackEvent("ui_action", "clicked", "reshuffle", 0L);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			}).setTitle("Confirm reshuffle").setIcon(R.drawable.ic_launcher);

			AlertDialog alert = builder.create();
			showDialog(alert);
		}
		else
		{
			m_gameEngine.reshuffleGame();
		}
    }
	
	private void invalidateProgressBar()
	{       
        // Builds a label such as "Points: 1200, Level: 3 (40/100)  " from the current progress.
        m_stringBuilder.setLength(0);
        GameProgress progress = m_gameEngine.gameProgress();
        m_stringBuilder.append("Points: ").append(progress.totalPoints())
        	.append(", Level: ").append(progress.level())
        	.append(" (" ).append(progress.progress())
        	.append("/").append(progress.progressTarget())
        	.append(")  ");

        TextView text = (TextView) findViewById(R.id.progressText);
        text.setText(m_stringBuilder);
        
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The maximum is set before the progress. ProgressBar clamps a progress value to the
        // current maximum, so the other order could cut a new value to the old target.
        progressBar.setMax(progress.progressTarget());
        progressBar.setProgress(progress.progress());
	}
	
    /**
     * An AsyncTask that makes one HTTP GET in the background and records a flag in preferences
     * when the reply status is 200.
     */
    private class Submitter extends AsyncTask<String, Void, Void> 
    {

        @Override
        protected void onPreExecute()  
        {
        	// do nothing
        }
 
        @SuppressLint("NewApi")
		@Override
        protected Void doInBackground(String... urls) 
        {
    		HttpParams httpParameters = new BasicHttpParams();
    		// Set the timeout in milliseconds until a connection is established.
    		int timeoutConnection = 20000;
    		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    		// Set the default socket timeout (SO_TIMEOUT) 
    		// in milliseconds which is the timeout for waiting for data.
    		int timeoutSocket = 20000;
    		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // The client is closed in the finally block, whether the request succeeds or fails.
            AndroidHttpClient httpclient = AndroidHttpClient.newInstance("news");
            HttpGet httpget = new HttpGet("http://stats.cardgame.example/messages/freecell.txt");
            try {
                HttpResponse response = httpclient.execute(httpget);
                StatusLine stat = response.getStatusLine();
                int status = stat.getStatusCode();

                if (status == 200) 
                {
                	// Only a 200 status records the flag. Any other status leaves preferences
                	// unchanged.
                	m_preferences.setFreeCellLive();
                }
            } catch (IOException e) {
                // don't do anything - most importantly do not crash when no Internet is available
                e.printStackTrace();
            }
            finally {
                httpclient.close();
            }

            // No result is passed on, and onPostExecute does nothing with it.
            return null;
        }
 
        @Override
        protected void onPostExecute(Void v)
        {
        	// do nothing
        }
    }

}
