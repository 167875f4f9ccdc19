/*
 * Starts the app through Robolectric from a launcher or tutorial intent, optionally after writing
 * a saved game into Preferences. It then drives the app with real touch events, menu clicks and
 * dialog buttons. Private fields are read by reflection to reach the engine, model, animations and
 * sound pool. Every player action ends in settle, which pumps the main looper and draws frames
 * until animations stop, so assertions see the finished move.
 */
package com.britevo.solitairechampion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.britevo.solitairechampion.gameengine.GameEngine;
import com.britevo.solitairechampion.graphics.AnimationEngine;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalModel;
import com.britevo.solitairechampion.model.PhysicalSlot;
import com.britevo.solitairechampion.model.Slot;

import com.britevo.solitairechampion.gameengine.GameProgressTracker;
import com.britevo.solitairechampion.model.LogicalModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Drives the app the way a player does: starts it from the launcher intent, touches the board,
 * picks menu items and presses dialog buttons.
 */
public class GameDriver {
	public final ActivityController<? extends Activity> controller;
	public final GameActivity activity;

	@SuppressWarnings("unchecked")
	private GameDriver(Intent intent) throws Exception {
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		// Starts whichever activity first answers the intent, so the manifest decides which screen
		// runs.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		// setup takes the activity from create through visible, so the board has its size before
		// settle.
		controller = Robolectric.buildActivity(type, intent).setup();
		activity = (GameActivity) controller.get();
		settle();
	}

	public static GameDriver launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.britevo.solitairechampion.freecell");
		return new GameDriver(intent);
	}

	/**
	 * Stores a game as the app saves one, then starts the app, which restores it.
	 */
	public static GameDriver launchWith(String position, int progress) throws Exception {
		LogicalModel model = model(position);
		// A fresh tracker with the FreeCell progress settings. Its m_progress is then set by
		// reflection to the given points.
		GameProgressTracker tracker = new GameProgressTracker(new com.britevo.solitairechampion.freecell.GameFactory().getProgressSettings());
		Field points = GameProgressTracker.class.getDeclaredField("m_progress");
		points.setAccessible(true);
		points.set(tracker, progress);
		// Uses the same layout the app restores: model bytes first, then the serialized tracker,
		// stored together as Base64 in the deck preference.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		model.save(out);
		new ObjectOutputStream(out).writeObject(tracker);
		new Preferences(RuntimeEnvironment.getApplication(), null).setDeck(new ByteString(out.toByteArray()).getString());
		return launch();
	}

	/** The position reads like "pile1=KS,5H cell1=AC": rank A23456789TJQK, suit SHDC. */
	public static LogicalModel model(String position) {
		LogicalModel model = new LogicalModel();
		// Creates eight piles, four foundations and four cells, all empty until the position fills
		// them.
		for (String prefix : new String[] { "pile", "foundation", "cell" }) {
			for (int i = 1; i <= (prefix.equals("pile") ? 8 : 4); i++) {
				model.addSlot(prefix + i);
			}
		}
		for (String slot : position.split(" ")) {
			String[] parts = slot.split("=");
			for (String card : parts[1].split(",")) {
				// Each letter's index picks the enum value. For example, "5H" gives
				// Rank.values()[3] and Suit.values()[1]. A letter not in the string gives -1 and
				// an ArrayIndexOutOfBoundsException. Cards are added in the listed order, and the
				// tests treat the last one as the top.
				model.addCard(Card.create(Card.Suit.values()["SHDC".indexOf(card.charAt(1))],
						Card.Rank.values()[("23456789TJQKA").indexOf(card.charAt(0))]), parts[0]);
			}
		}
		return model;
	}

	public static GameDriver launchTutorial() throws Exception {
		return new GameDriver(new Intent("com.britevo.solitairechampion.TUTORIAL"));
	}

	public static Object field(Object owner, String name) throws Exception {
		// Climbs the superclasses until one declares the name. If none does, the walk passes
		// Object and getDeclaredField on null throws NullPointerException.
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
	}

	public GameEngine engine() throws Exception {
		return (GameEngine) field(activity, "m_gameEngine");
	}

	public PhysicalModel model() throws Exception {
		return (PhysicalModel) engine().getModel();
	}

	public ShadowSoundPool sounds() throws Exception {
		return shadowOf((android.media.SoundPool) field(field(activity, "m_soundPlayer"), "m_soundPool"));
	}

	public View board() {
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.linearLayout);
		// The board is the layout's last child.
		return layout.getChildAt(layout.getChildCount() - 1);
	}

	public Slot slot(String name) throws Exception {
		for (PhysicalSlot slot : model().getSlots()) {
			if (slot.getSlot().name().equals(name)) {
				return slot.getSlot();
			}
		}
		return null;
	}

	public Card last(String slot) throws Exception {
		return slot(slot).getLastCard();
	}

	/** The top card of a slot, written as in positions ("5H"), or "" for an empty slot. */
	public String top(String slot) throws Exception {
		return code(last(slot));
	}

	public static String code(Card card) {
		// Inverse of model and uses the same two strings, so a placed card's code matches its text
		// in the position.
		return card == null ? "" : "" + "23456789TJQKA".charAt(card.rank().ordinal()) + "SHDC".charAt(card.suit().ordinal());
	}

	public int count(String prefix) throws Exception {
		int cards = 0;
		for (PhysicalSlot slot : model().getSlots()) {
			if (slot.getSlot().name().startsWith(prefix)) {
				cards += slot.getSlot().getNumOfCards();
			}
		}
		return cards;
	}

	/** Draws frames until the cards have arrived. */
	public void settle() throws Exception {
		// Runs at most 200 rounds with 20 ms sleeps, about four seconds, and then returns without
		// failing. The i > 1 check forces at least three rounds so newly posted work can run.
		for (int i = 0; i < 200; i++) {
			idle();
			draw();
			AnimationEngine animations = (AnimationEngine) field(engine(), "m_animationEngine");
			if (animations.isEmpty() && engine().getModel().isStabilized() && i > 1) {
				return;
			}
			Thread.sleep(20);
		}
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void wait(int millis) throws Exception {
		// Advances the looper clock so delayed posts such as the long-press timer fire, then
		// settles.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		settle();
	}

	public Bitmap draw() {
		View root = activity.getWindow().getDecorView();
		// At least one pixel in each direction, since createBitmap rejects a zero size before
		// layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void screenshot(String name) throws Exception {
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. Each call is a separate event, so a gesture is
		// built from several calls.
		board().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Centre of a card on the board. */
	public static int[] at(Card card) {
		return new int[] { card.physicalCard().x() + card.physicalCard().width() / 2,
				card.physicalCard().y() + card.physicalCard().height() / 2 };
	}

	public static int[] at(Slot slot) {
		PhysicalSlot physical = slot.physicalSlot();
		return new int[] { physical.position().left() + physical.width() / 2,
				physical.position().top() + physical.height() / 2 };
	}

	public void tap(int[] point) throws Exception {
		touch(MotionEvent.ACTION_DOWN, point[0], point[1]);
		touch(MotionEvent.ACTION_UP, point[0], point[1]);
		settle();
	}

	public void drag(int[] from, int[] to) throws Exception {
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		for (int step = 1; step <= 5; step++) {
			// Multiplying before dividing keeps the steps even: from 0 to 100, the moves land at
			// 20, 40, 60, 80 and 100.
			touch(MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * step / 5, from[1] + (to[1] - from[1]) * step / 5);
		}
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
		settle();
	}

	public void menu(int id) throws Exception {
		shadowOf(activity).clickMenuItem(id);
		settle();
	}

	/** The open dialog with this title, the latest one first; null when none is open. */
	public static AlertDialog dialog(String title) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches newest first, so a title shown twice finds the latest open dialog; closed
		// dialogs are skipped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	/** How many dialogs with this title were shown so far. */
	public static int shown(String title) {
		int count = 0;
		// Counts closed dialogs too, unlike dialog.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			count += title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())) ? 1 : 0;
		}
		return count;
	}

	public static String message(String title) {
		// Throws NullPointerException when no dialog with that title is open.
		return ((android.widget.TextView) dialog(title).findViewById(android.R.id.message)).getText().toString();
	}

	public void press(String title, int button) throws Exception {
		click(title, button);
		settle();
	}

	/** Presses a dialog button on any screen. */
	public static void click(String title, int button) {
		// Static so tests can press buttons on screens built without a driver. It only idles the
		// looper and does not settle.
		dialog(title).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public String reshuffleTitle() {
		// Builds and prepares a throwaway menu, so the title reflects whatever
		// onPrepareOptionsMenu sets now.
		android.view.Menu menu = new android.widget.PopupMenu(activity, board()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.reshuffle).getTitle().toString();
	}

	public String progressText() {
		return ((android.widget.TextView) activity.findViewById(R.id.progressText)).getText().toString();
	}
}
