/*
 * Replaces var3d's freefont for this project (var3d is served by no registry): a BitmapFont made
 * by gdx-freetype from a FreePaint. Glyphs are rendered on demand (incremental), so any text can
 * be drawn; appendText renders the given characters ahead of use.
 */
package var3d.net.center.freefont;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.Array;

public class FreeBitmapFont extends BitmapFont {
	private final FreePaint paint;

	public FreeBitmapFont(FreePaint paint) {
		this(paint, generate(paint));
	}

	private FreeBitmapFont(FreePaint paint, FreeTypeBitmapFontData data) {
		super(data, data.regions, true);
		this.paint = paint;
	}

	private static FreeTypeBitmapFontData generate(FreePaint paint) {
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = paint.getSize();
		parameter.incremental = true;
		parameter.minFilter = TextureFilter.Linear;
		parameter.magFilter = TextureFilter.Linear;
		parameter.packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 1, false);
		FreeTypeBitmapFontData data = new FreeTypeBitmapFontData();
		data.regions = new Array<>();
		new FreeTypeFontGenerator(paint.getFile()).generateData(parameter, data);
		parameter.packer.updateTextureRegions(data.regions, parameter.minFilter, parameter.magFilter, false);
		return data;
	}

	/** Draws at this pixel size from now on (the glyphs are scaled from the paint's size). */
	public void setSize(int size) {
		getData().setScale(size / (float) paint.getSize());
	}

	/** Renders the glyphs of these characters now. */
	public void appendText(String text) {
		for (int i = 0; i < text.length(); i++) {
			getData().getGlyph(text.charAt(i));
		}
	}
}
