/*
 * Reuses the shared game activity unchanged, giving this package its own activity class.
 */
package com.britevo.solitairechampion.freecell;

public class GameActivity extends com.britevo.solitairechampion.GameActivity {
}
