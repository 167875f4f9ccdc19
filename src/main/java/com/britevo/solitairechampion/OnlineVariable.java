/*
 * Keeps a server-controlled boolean flag in a private preferences store and refreshes it in the
 * background at most about once an hour. The constructor compares the current time with the stored
 * time of the last successful fetch and, once the interval has passed, starts a Submitter task.
 * That task downloads a short text file and writes the value and a new timestamp together.
 * getBoolean only ever reads the stored copy, so it never waits on the network.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

//This is a generic class for retrieving variables from the server that can
//control generic things about Solitaire Champion.
public class OnlineVariable {
	private String m_variableName;
	private boolean m_defaultBoolValue;
	private SharedPreferences m_preferences;
	//Number of milliseconds before checking again.  Every hour.  
	private static int CHECK_INTERVAL_MILIS = 60 * 60 * 1000;
	
	public OnlineVariable(Context context, String variableName, boolean boolValue) {
		m_defaultBoolValue = boolValue;
		
		//Get the preferences filed we're going to be storing in.
		m_preferences = context.getSharedPreferences("online_variables", Context.MODE_PRIVATE);
		
		//Variable name in the preferences will be different.  We'll store the
		//timestamp of the last check, variable name + _timestamp.  We'll also
		//store the boolean variable, which is variable name + _boolean;
		
		m_variableName = variableName;
		
		//Get current time.
		long currentTime = System.currentTimeMillis();
		
		//Now get last preference time.
		long lastTimeCheck = m_preferences.getLong(m_variableName + "_timestamp", 0);
		
		// The timestamp is written only after a successful parse, so a failed or malformed fetch
		// leaves it unchanged and the next construction tries again.
		if(currentTime > lastTimeCheck + CHECK_INTERVAL_MILIS)
			updateVariable();
	}
	
	//Update the variable from the network, don't wait for it to be completed.
	private void updateVariable() {
		// The task runs off the calling thread and the constructor returns at once, so a
		// getBoolean call straight after may still see the old or default value. The string
		// argument is ignored by doInBackground.
		new Submitter().execute("");
	}
	
	//Get the variable.
	public boolean getBoolean() {
		// Returns the constructor's default until a fetch has succeeded at least once on this
		// device.
		return m_preferences.getBoolean(m_variableName + "_boolean", m_defaultBoolValue);
	}
	
	/**
	 * Inner class so the background work can read m_variableName and m_preferences directly; the
	 * pre and post hooks do nothing.
	 */
	private class Submitter extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... unused) {
			BufferedReader in = null;
			try {
                URL pageUrl = new URL("http://stats.example/variables/" + m_variableName + ".txt");
                
                in = new BufferedReader(
                        new InputStreamReader(pageUrl.openStream()));

                // Expected response: first line "boolean", second line the value; any other first
                // line leaves the stored values untouched.
                String variableType = in.readLine(); //This will be the variable
                //type.  We don't do anything other than boolean here.
                
                if(variableType != null && variableType.equals("boolean")) {
                	//We got a valid variable type.  We're good. Get the next
                	//line, which will be our value.
                	String value = in.readLine();
                	
                	if(value != null) {
                		// parseBoolean gives true only for "true" in any letter case, so a value
                		// line such as "yes" or "1" is stored as false.
                		boolean val = Boolean.parseBoolean(value);
                		
                		//Save the boolean with the boolean extension.
                		SharedPreferences.Editor editor = m_preferences.edit();
                		editor.putBoolean(m_variableName + "_boolean", val);
                		//Save the current timestamp with the timestamp extension.
                		editor.putLong(m_variableName + "_timestamp", System.currentTimeMillis());
                		// Value and timestamp go in one commit, so they are written together.
                		editor.commit();
                	}
                }
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} finally {
				// Closed on a failed read too, which also releases the connection's stream.
				try {
					// in stays null when the URL or openStream threw, hence the check.
					if (in != null)
						in.close();
				} catch (IOException e) {
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
		}
	}
}
