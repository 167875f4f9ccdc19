package com.britevo.solitairechampion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.britevo.solitairechampion.model.PhysicalSlot;
import com.britevo.solitairechampion.model.Slot;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		controller = Robolectric.buildActivity(type, intent).setup();
		activity = (GameActivity) controller.get();
		settle();
	}

	public static GameDriver launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.britevo.solitairechampion.freecell");
		return new GameDriver(intent);
	}

	public static GameDriver launchTutorial() throws Exception {
		return new GameDriver(new Intent("com.britevo.solitairechampion.TUTORIAL"));
	}

	public static Object field(Object owner, String name) throws Exception {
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

	public View board() {
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.linearLayout);
		return layout.getChildAt(layout.getChildCount() - 1);
	}

	public Slot slot(String name) throws Exception {
		for (PhysicalSlot slot : ((com.britevo.solitairechampion.model.PhysicalModel) engine().getModel()).getSlots()) {
			if (slot.getSlot().name().equals(name)) {
				return slot.getSlot();
			}
		}
		return null;
	}

	public int count(String prefix) throws Exception {
		int cards = 0;
		for (PhysicalSlot slot : ((com.britevo.solitairechampion.model.PhysicalModel) engine().getModel()).getSlots()) {
			if (slot.getSlot().name().startsWith(prefix)) {
				cards += slot.getSlot().getNumOfCards();
			}
		}
		return cards;
	}

	/** Draws frames until the cards have arrived. */
	public void settle() throws Exception {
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

	public Bitmap draw() {
		View root = activity.getWindow().getDecorView();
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

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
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
			touch(MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * step / 5, from[1] + (to[1] - from[1]) * step / 5);
		}
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
		settle();
	}

	public void menu(int id) throws Exception {
		shadowOf(activity).clickMenuItem(id);
		settle();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public void press(int button) throws Exception {
		AlertDialog dialog = dialog();
		dialog.getButton(button).performClick();
		settle();
	}

	public String progressText() {
		return ((android.widget.TextView) activity.findViewById(R.id.progressText)).getText().toString();
	}
}
