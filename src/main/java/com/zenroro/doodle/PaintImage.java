/*
 * A colouring-page actor built from two pixmaps. The model pixmap decides where colour may go, and
 * the paint pixmap holds the colouring and is the only one draw() shows. Each pixmap has a texture
 * that the methods re-upload after changing pixels, except fillColor, which needs flush().
 * setColor, fillColor, drawWithPaint and drawWithPaintTrans flip y from bottom-up to top-down
 * rows; the stamp methods use x and y as given.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Stack;

public class PaintImage extends Image {
	private int COLOR_WHITE = Color.WHITE.toIntBits();
	
	private Pixmap mModelPixmap,mPaingPixmap;
	private Texture textureModel,texturePaint;

	int w,h;
	final float CRITICAL_VALUE=0.1f;
	
	/**
	 * Takes ownership of both pixmaps, since dispose() frees them. needToDraw checks bounds
	 * against the model size on both pixmaps, so the paint pixmap must be at least that large.
	 */
	public PaintImage(Pixmap modelPixmap,Pixmap painPixmap) {
		this.setSize(modelPixmap.getWidth(), modelPixmap.getHeight());
		w=modelPixmap.getWidth();
		h=modelPixmap.getHeight();
		this.mModelPixmap=modelPixmap;
		this.mPaingPixmap=painPixmap;
		textureModel= new Texture(this.mModelPixmap);
		textureModel.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		texturePaint= new Texture(painPixmap);
		texturePaint.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		textureModel.draw(this.mModelPixmap, 0, 0);
	}
	
	/**
	 * Flood-fills from a touch point with y flipped: a height of 600 and a y of 100 give row 500.
	 * The pixmap colour set first is what seed_filling's drawPixel uses, and the texture is
	 * refreshed afterwards.
	 */
	public void setColor(int x,int y,Color color ){
		mPaingPixmap.setColor(color);
		y=(int)(this.getHeight()-y);
		seed_filling(x, y, color);
		texturePaint.draw(mPaingPixmap, 0, 0);
	}
	/**
	 * Stamps a circle of radius r but does not upload it; call flush() to show the change.
	 */
	public void fillColor(int x,int y,Color color ,int r){
		mPaingPixmap.setColor(color);
		mPaingPixmap.fillCircle(x, (int)getHeight()-y, r);
	}
	
	public void flush() {
		texturePaint.draw(mPaingPixmap, 0, 0);
	}

	class Point {
		int x;
		int y;

		public Point(int x, int y) {
			super();
			this.x = x;
			this.y = y;
		}

	}

	/**
	 * Does a four-way fill with an explicit stack rather than recursion. Each neighbour is painted
	 * before it is pushed, which makes needToDraw false for it afterwards, so no pixel is pushed
	 * twice. The target is compared as RGBA8888 to match getPixel.
	 */
	private void seed_filling(int x, int y, Color color) {
		int rgba=Color.rgba8888(color);
		if (needToDraw(new Point(x, y), rgba)) {

			Stack<Point> stack = new Stack<Point>();
			stack.push(new Point(x, y));

			while (!stack.empty()) {
				Point curr_point = stack.pop();
				Point adjacent[] = new Point[4];
				int dd[][] = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };
				for (int i = 0; i < 4; ++i) {
					adjacent[i] = new Point(curr_point.x + dd[i][0],
							curr_point.y + dd[i][1]);
					if (needToDraw(adjacent[i], rgba)) {
						mPaingPixmap.drawPixel(adjacent[i].x,  adjacent[i].y);
						stack.push(adjacent[i]);
					}
				}
				
			}
		}

	}

	/**
	 * Out-of-bounds pixels are never drawn. Otherwise a pixel is drawn only while it lacks the
	 * target colour, and only if the model's green is above the threshold or the model pixel is not
	 * fully opaque.
	 */
	private boolean needToDraw(Point p,int color) {
		boolean need=false;
		if(p.x<0 || p.x>=w || p.y<0 || p.y>=h){
			return false;
		}
		//抗锯齿，可以通过新包围算法优化
		int modelPixel=mModelPixmap.getPixel(p.x, p.y);
		// The mask takes bits 8–15 of the RGBA8888 value. Since 0.1 × 255 = 25.5, a byte of 26 or
		// more passes.
		need=(mPaingPixmap.getPixel(p.x, p.y) != color) && (((modelPixel & 0xff00) >> 8 )> CRITICAL_VALUE * 255);
		need=need ||((mPaingPixmap.getPixel(p.x, p.y) != color) && (modelPixel & 0xff )<255);
		return need;
	}
	/**
	 * x is the stamp's left edge, because param adds half the width and the loop takes it away
	 * again, while y is its vertical centre. A 20×20 stamp at (100, 50) covers columns 100–119 and
	 * rows 40–59. Off-image coordinates are clamped onto the border, and a pixel is written only
	 * where the model's alpha byte is above 0, unless overwrite is set.
	 */
	public void drawPixmap(Pixmap pixmap, float x, float y,boolean overwrite ) {
		float param=x+pixmap.getWidth()/2;
		for (int i = 0; i < pixmap.getWidth(); i++) {
			for (int j = 0; j < pixmap.getHeight(); j++) {
				int xx=(int) (i + param - pixmap.getWidth()/2);
				int yy=(int) (j + y - pixmap.getHeight()/2);
				if(xx<0) xx=0;
				else if(xx>=(int)getWidth()) xx=(int)getWidth()-1;
				if(yy<0) yy=0;
				else if(yy>=(int)getHeight()) yy=(int)getHeight()-1;
				if(( mModelPixmap.getPixel(xx, yy) & 0xff )>0 || overwrite) {
					mModelPixmap.drawPixel(xx, yy, pixmap.getPixel(i, j));
				}

			}

		}
		textureModel.draw(mModelPixmap, 0, 0);
	}
	
	/**
	 * Centres the mask on (x, y), clamps to the edges, and where the mask alpha is above 0 and the
	 * model alpha is above 200, copies from pixmap at an offset of (-40, -20).
	 */
	public void drawPixmapForPaint(Pixmap pixmap,Pixmap alaphaPixmap, float x, float y ) {
		for (int i = 0; i < alaphaPixmap.getWidth(); i++) {
			for (int j = 0; j < alaphaPixmap.getHeight(); j++) {
				int alpha=(alaphaPixmap.getPixel(i, j ) &0xff);
				if(alpha>0){
					int xx=(int) (i + x - alaphaPixmap.getWidth()/2);
					int yy=(int) (j + y - alaphaPixmap.getHeight()/2);
					if(xx<0) xx=0;
					else if(xx>=(int)getWidth()) xx=(int)getWidth()-1;
					if(yy<0) yy=0;
					else if(yy>=(int)getHeight()) yy=(int)getHeight()-1;
					if(( mModelPixmap.getPixel(xx, yy) & 0xff )>200) {
						mModelPixmap.drawPixel(xx, yy, pixmap.getPixel(xx-40, yy-20));
					}
				}
			}
		}
		textureModel.draw(mModelPixmap, 0, 0);
	}
	
	/**
	 * Replaces Actor.setColor: instead of storing a tint, it recolours the model. Color.a is 0–1,
	 * so (int)c.a is non-zero only at full opacity, and a pixel with an alpha byte of 254 is left
	 * alone.
	 */
	@Override
	public void setColor(float r, float g, float b, float a) {		
		for(int i=0;i<getWidth();i++){
			for(int j=0;j<getHeight();j++){
				Color c=new Color(mModelPixmap.getPixel(i, j ));
				if((int)c.a!=0) mModelPixmap.drawPixel(i, j, Color.rgba8888(r, g, b, a));
			}
		}
		
		textureModel.draw(mModelPixmap, 0, 0);
	}
	
	
	/**
	 * Uses the same centred, clamped mask and the same model-alpha gate above 200 as
	 * drawPixmapForPaint, but writes the flat colour into the paint pixmap.
	 */
	public void drawColorForPaint(Color color, Pixmap alaphaPixmap, float x, float y ) {
		for (int i = 0; i < alaphaPixmap.getWidth(); i++) {
			for (int j = 0; j < alaphaPixmap.getHeight(); j++) {
				int alpha=(alaphaPixmap.getPixel(i, j ) &0xff);
				if(alpha>0){
					int xx=(int) (i + x - alaphaPixmap.getWidth()/2);
					int yy=(int) (j + y - alaphaPixmap.getHeight()/2);
					if(xx<0) xx=0;
					else if(xx>=(int)getWidth()) xx=(int)getWidth()-1;
					if(yy<0) yy=0;
					else if(yy>=(int)getHeight()) yy=(int)getHeight()-1;
					if(( mModelPixmap.getPixel(xx, yy) & 0xff )>200) {
						mPaingPixmap.drawPixel(xx, yy, Color.rgba8888(color));
					}
				}
			}
		}
		
		texturePaint.draw(mPaingPixmap, 0, 0);
	}
	
	/**
	 * Reads bits 8–15 of each brush pixel and inverts them: a byte of 100 gives 154 and paints,
	 * while a byte of 180 gives 74 and does not. Off-image pixels are skipped rather than clamped.
	 */
	public void drawWithPaint(int x, int y,Color color, Pixmap pixmap){
		y = h - y;
		for (int i = 0; i < pixmap.getWidth(); i++) {
			for (int j = 0; j < pixmap.getHeight(); j++) {
				int alpha = (pixmap.getPixel(i, j ) &0xff00 )>>8;
				alpha=254-alpha;
				if(alpha>80){
					int xx=x + i - pixmap.getWidth()/2;
					int yy=y + j - pixmap.getHeight()/2;
					if(xx>=0 && xx<(int)getWidth()  && yy>=0 && yy<(int)getHeight()) {
						mPaingPixmap.drawPixel(xx, yy, Color.rgba8888(color));
					}
				}
			}
		}
		
		texturePaint.draw(mPaingPixmap, 0, 0);
	}
	
	
	public void drawWithPaintTrans(int x, int y,Color color, Pixmap pixmap){
		y = h - y;
		// Each pixel's alpha goes into a copy, so the caller's Color keeps its own alpha.
		color = color.cpy();
		for (int i = 0; i < pixmap.getWidth(); i++) {
			for (int j = 0; j < pixmap.getHeight(); j++) {
				// The brush's alpha byte becomes the written alpha: 128 gives about 0.5, and a
				// byte of 0 writes nothing.
				int alpha = (pixmap.getPixel(i, j ) &0xff);
				color.a=alpha/255f;
				if(alpha>0){
					int xx=x + i - pixmap.getWidth()/2;
					int yy=y + j - pixmap.getHeight()/2;
					if(xx>=0 && xx<(int)getWidth()  && yy>=0 && yy<(int)getHeight()) {
						mPaingPixmap.drawPixel(xx, yy, Color.rgba8888(color));
					}
				}
			}
		}
		
		texturePaint.draw(mPaingPixmap, 0, 0);
	}
	
	/**
	 * Returns the model texture, not the paint texture that draw() shows.
	 */
	public Texture getTextrue() {
		return textureModel;
	}
	
	/**
	 * Returns the live paint pixmap, so edits made through it appear only after flush().
	 */
	public Pixmap getPixmap() {
		return mPaingPixmap;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(texturePaint, this.getX(), this.getY());
		
	};
	/**
	 * Also frees the pixmaps passed to the constructor, and no method may be called afterwards.
	 */
	public void dispose() {
		mModelPixmap.dispose();
		mPaingPixmap.dispose();
		textureModel.dispose();
		texturePaint.dispose();
	}
	public void clearWithColor(Color color) {
		// The fill colour stays as the pixmap's drawing colour for any later drawPixel call made
		// without a colour.
		mPaingPixmap.setColor(color);
		mPaingPixmap.fill();
		texturePaint.draw(mPaingPixmap, 0, 0);
		
	}
	
	
}
