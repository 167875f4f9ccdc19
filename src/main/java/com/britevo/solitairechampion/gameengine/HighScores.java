/*
 * Keeps up to capacity score entries in descending order, each a string map with rank, name, id
 * and score, and converts the whole list to and from a Java-serialized ByteString. Queries parse
 * the stored score strings back to ints.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.ByteString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScores {

	private static final int DEFAULT_CAPACITY = 15;
	private ArrayList<HashMap<String, String>> m_scores = new ArrayList<>();
	private int m_capacity;	

	public HighScores(int capacity) {
		m_capacity = capacity;
	}
	
	public HighScores() {
		this(DEFAULT_CAPACITY);
	}
	
	public boolean isEmpty() {
		return m_scores.isEmpty();
	}

	/**
	 * Returns the live list, so changes by callers alter the table itself.
	 */
	public List<? extends Map<String, ?>> scores() {
		return m_scores;
	}

	public boolean isHighScore(int score) {
		// A table with free room accepts any score; a full one needs a strict win over some entry,
		// so tying the lowest is not enough.
		if(scoresCount() < m_capacity) {
			return true;
		}
		for (HashMap<String, String> entry : m_scores) {
			int score_i = Integer.parseInt(entry.get("score"));
			if(score > score_i) {
				return true;
			}
		}
		return false;
	}

	public boolean isHighestScore(int score) {
		// True on an empty table, and a tie with the top counts.
		for (HashMap<String, String> entry : m_scores) {
			int score_i = Integer.parseInt(entry.get("score"));
			if(score < score_i) {
				return false;
			}
		}
		return true;
	}

	public boolean isPersonalBest(String playerId, int score) {
		for (HashMap<String, String> entry : m_scores) {
			int score_i = Integer.parseInt(entry.get("score"));
			String id_i = entry.get("id");
			// False only if this player already holds a strictly higher entry; a player with no
			// entries always gets true.
			if(score < score_i && playerId.equals(id_i)) {
				return false;
			}
		}
		return true;
	}

	public int scoresCount() {
		return m_scores.size();
	}

	public String playerNameAtPosition(int position) {
		return m_scores.get(position).get("name");
	}
	
	public int scoreAtPosition(int position) {
		return Integer.parseInt(m_scores.get(position).get("score"));
	}

	public void add(String playerId, String playerName, int score) {
		int  score_i = score;
		String  name_i = playerName;
		String id_i = playerId;
		
		// Insert the new score in place and shift the displaced entries down.
		for (HashMap<String, String> entry : m_scores) {
			int score_j = Integer.parseInt(entry.get("score"));
			// A higher score takes over this map's name, id and score and carries the displaced
			// values down; ties are not displaced. Maps stay in place, so ranks hold. Example:
			// [50, 30] plus 40 gives [50, 40], carrying 30.
			if(score_i > score_j) {
				String name_j = entry.get("name");
				String id_j = entry.get("id");
				
				entry.put("score", "" + score_i );
				entry.put("name", name_i );
				entry.put("id", id_i );
				
				id_i = id_j;
				score_i = score_j;
				name_i = name_j;
			}
		}
		// The last carried entry, the lowest, is appended with the next rank only if room remains;
		// otherwise it drops off.
		if(m_scores.size() < m_capacity) {
			HashMap<String, String> entry = new HashMap<>();
			entry.put("rank", "" + (m_scores.size() + 1));
			entry.put("name", name_i);
			entry.put("id", id_i);
			entry.put("score", "" + (score_i));
			m_scores.add(entry);
		}
	}

	public String serialize() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ObjectOutputStream os = new ObjectOutputStream(out);
			os.writeObject(m_scores);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ByteString result = new ByteString(out.toByteArray());
		
		return result.getString();
	}
	
	public void deserialize(String scores) {
		ByteString bs = new ByteString(scores);

		ByteArrayInputStream in = new ByteArrayInputStream(bs.getBytes());
		try {
			ObjectInputStream is = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					// Only the list, map and string classes may be resolved; anything else aborts
					// the load.
					if(!name.equals("java.util.ArrayList")
							&& !name.equals("java.util.HashMap")
							&& !name.equals("java.lang.String")) {
						throw new InvalidClassException(name, "Unexpected class in high scores");
					}
					return super.resolveClass(desc);
				}
			};
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> loadedScores = (ArrayList<HashMap<String, String>>) is.readObject();
			m_scores = loadedScores;
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
}
