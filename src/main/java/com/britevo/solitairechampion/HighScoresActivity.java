/*
 * Loads the serialized table from Preferences and lists it. A fresh launch that carries points
 * counts one more game played. When HighScores accepts the points, a name dialog opens; it adds
 * the entry and writes the table back. Only the points extra is sent, even though addScore takes
 * more values.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.britevo.solitairechampion.gameengine.HighScores;

/**
 * The local high scores table. A finished game handed in through addScore is counted, and a
 * score good enough for the table asks the player's name first.
 */
public class HighScoresActivity extends CrimsonActivity {

	/**
	 * Its presence marks a finished game. show starts the screen without it, so nothing is counted
	 * or asked.
	 */
	private static final String EXTRA_POINTS = "points";

	private Preferences m_preferences;
	private HighScores m_highScores = new HighScores();

	public static void show(Activity activity, boolean selfInitiated) {
		activity.startActivity(new Intent(activity, HighScoresActivity.class));
	}

	public static void addScore(Activity activity, int points, int level, int timePlayed, int totalTimePlayed,
			String referrer, String referrerAll, String appFullName, String marketName) {
		Intent intent = new Intent(activity, HighScoresActivity.class);
		intent.putExtra(EXTRA_POINTS, points);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_scores);

		m_preferences = new Preferences(this, null);
		// Must run before showScores and isHighScore, which both work from the stored table.
		m_highScores.deserialize(m_preferences.highScores());
		showScores();

		// A recreated screen has recorded its score already.
		if (savedInstanceState == null && getIntent().hasExtra(EXTRA_POINTS)) {
			// Every finished game is counted, whether or not it makes the table.
			m_preferences.setGamesPlayed(m_preferences.gamesPlayed() + 1);
			int points = getIntent().getIntExtra(EXTRA_POINTS, 0);
			if (m_highScores.isHighScore(points)) {
				askName(points);
			}
		}
	}

	private void showScores() {
		ListView list = (ListView) findViewById(R.id.high_scores_list);
		// Builds a new adapter on each call. The keys rank, name and score pick values from each
		// map returned by scores() for the three row fields.
		list.setAdapter(new SimpleAdapter(this, m_highScores.scores(), R.layout.high_scores_row,
				new String[] { "rank", "name", "score" },
				new int[] { R.id.high_scores_rank, R.id.high_scores_name, R.id.high_scores_score }));
	}

	private void askName(final int points) {
		View view = getLayoutInflater().inflate(R.layout.score_dialog, null);
		((TextView) view.findViewById(R.id.high_score_score)).setText("Your score: " + points);
		final EditText name = (EditText) view.findViewById(R.id.high_score_name);
		// Prefilled with the last name entered.
		name.setText(m_preferences.highScoresPlayer());

		// Not cancelable, so the dialog closes only through OK and the score is recorded even if
		// the name is left empty.
		new AlertDialog.Builder(this)
			.setTitle("New high score!")
			.setView(view)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					String player = name.getText().toString();
					m_preferences.setHighScoresPlayer(player);
					// The name is remembered first. The entry is then added under the Preferences
					// user id, and the whole table is saved before the list is rebuilt.
					m_highScores.add(m_preferences.userId(), player, points);
					m_preferences.setHighScores(m_highScores.serialize());
					showScores();
				}
			})
			.show();
	}
}
