/*
 * One animal of the animals JSON, as StageGame.init reads it: its name, the slots that are never
 * drawn, which way it faces when finished, and its draw blocks in drawing order.
 */
package net.lanvivik.drawme.tools;

import com.badlogic.gdx.utils.Array;

public class AnimalEntry {
	public String animalName;
	public Array<String> skippedSlots = new Array<String>();
	public boolean directionPositive;
	public Array<AnimalDrawBlock> drawBlocklList = new Array<AnimalDrawBlock>();
}
