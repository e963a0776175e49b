/*
 * Replaces var3d's freefont for this project (var3d is served by no registry): what a
 * FreeBitmapFont is drawn from, a TrueType file and a pixel size. It only keeps the two values,
 * so it can be made before libGDX has started.
 */
package var3d.net.center.freefont;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class FreePaint {
	/** Pixel size used when only a font file is given. */
	static final int DEFAULT_SIZE = 64;
	/** A copy of DejaVu Sans shipped beside this class, for paints that name no font file. */
	static final String DEFAULT_FONT = "var3d/net/center/freefont/default.ttf";

	private final String fontFile;
	private final int size;

	/** The default font at this pixel size. */
	public FreePaint(int size) {
		this.fontFile = null;
		this.size = size;
	}

	/** The font at this internal path, at {@link #DEFAULT_SIZE}. */
	public FreePaint(String fontFile) {
		this.fontFile = fontFile;
		this.size = DEFAULT_SIZE;
	}

	int getSize() {
		return size;
	}

	FileHandle getFile() {
		return fontFile == null ? Gdx.files.classpath(DEFAULT_FONT) : Gdx.files.internal(fontFile);
	}
}
