/*
 * Replaces var3d's VLabel for this project (var3d is served by no registry): a plain scene2d
 * Label, made by VGame.getLabel.
 */
package var3d.net.center;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class VLabel extends Label {
	public VLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}
}
