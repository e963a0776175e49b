/*
 * One draw block of an animal, as StageGame.init reads it: the slots drawn together, the pen
 * colour and brush size, and the animation and voice-over that go with it.
 */
package net.lanvivik.drawme.tools;

import com.badlogic.gdx.utils.Array;

public class AnimalDrawBlock {
	public String animName;
	public float brushScale;
	public String voiceover;
	public boolean animationOnly;
	public boolean zoom;
	public Array<String> slotNames = new Array<String>();
	public String color;
	public int x, y;
}
