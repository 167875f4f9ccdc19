/*
 * Inherits everything from this package's GameActivity, adding no behavior of its own.
 */
package com.britevo.solitairechampion.freecell;

public class TutorialActivity extends GameActivity
{

}
