/*
 * Shows two kinds of dialog. show presents a scripted step whose buttons report to the
 * StepFinished listener. explain shows a notice only once per name. The names already shown are
 * loaded from and saved to Preferences as one comma-joined string, so a notice appears once across
 * sessions; load must run before the explain calls for that to hold.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * Shows the scripted lesson's screens, and in normal play explains each thing once, the first
 * time it happens.
 */
public class Tutorial {

	public interface StepFinished {
		void onStepFinished();
		void onTutorialCancelled();
	}

	private Activity m_activity;
	private String m_introduction;
	/**
	 * Must be set before any step dialog's button is pressed.
	 */
	private StepFinished m_stepFinished;
	/**
	 * Names of the explanations already shown; kept in Preferences.finishedTutorial.
	 */
	private TreeSet<String> m_shown = new TreeSet<String>();

	public Tutorial(Activity activity, String introduction) {
		m_activity = activity;
		m_introduction = introduction;
	}

	public void setStepFinishedNotification(StepFinished stepFinished) {
		m_stepFinished = stepFinished;
	}

	/**
	 * Closing the screen finishes the step; leaving cancels the whole tutorial.
	 */
	public void show(String heading, String message) {
		// Not cancelable, so a step ends only through one of its two buttons. Unlike step dialogs,
		// explain notices can be dismissed with Back.
		new AlertDialog.Builder(m_activity)
			.setTitle(heading)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					m_stepFinished.onStepFinished();
				}
			})
			.setNegativeButton("Leave tutorial", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					m_stepFinished.onTutorialCancelled();
				}
			})
			.show();
	}

	private void explain(String name, String heading, String message) {
		// add returns false for a name already in the set, so a repeated call shows nothing. The
		// name is recorded as soon as the dialog opens.
		if (m_shown.add(name)) {
			new AlertDialog.Builder(m_activity)
				.setTitle(heading)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
		}
	}

	public void explainVictory() {
		explain("victory", "Victory", "Every game you win takes you to the next level, with a new deal.");
	}

	public void explainFirstNoMoreMoves() {
		explain("no_more_moves", "Reshuffle cards",
				"A reshuffle card deals the cards of the piles and cells again. Find them in the menu.");
	}

	public void explainLevelUp() {
		explain("level_up", "Level up", "Each new level gives you one more reshuffle card.");
	}

	public void explainUndo() {
		explain("undo", "Undo", "Each undo costs you 5 points.");
	}

	public void explainHint() {
		explain("hint", "Hint", "Each hint costs you 2 points.");
	}

	public void save(Preferences preferences) {
		// The set is sorted, so names are saved in alphabetical order, for example
		// "hint,introduction,undo".
		preferences.setFinishedTutorial(TextUtils.join(",", m_shown));
	}

	/**
	 * Adds what was shown before to what this screen showed, then gives the introduction if it
	 * was never shown.
	 */
	public void load(Preferences preferences) {
		String shown = preferences.finishedTutorial();
		if (shown != null) {
			m_shown.addAll(Arrays.asList(shown.split(",")));
		}
		explain("introduction", "Welcome", m_introduction);
	}
}
