/*
 * A finger-painting surface for one Spine region attachment. setRegion must run first: it loads a
 * shape Pixmap, optionally turned a quarter turn, and builds the working pixmaps and textures. The
 * actor's name must be set before setRegion, because it is used to find the target-circle file.
 * drawPen stamps the pen or eraser into these pixmaps and re-uploads the display texture, and each
 * pen stamp can remove one target Ball. touchUp compares the number of Balls left with ballMax to
 * schedule StageGame.tast and call nextListener.next. transcription builds the finished image
 * once, puts it into the attachment's region, writes it as a PNG and sets a save flag. draw uses
 * texShape as an alpha mask so that strokes show only inside the shape.
 */
package net.lanvivik.drawme.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import net.lanvivik.drawme.stages.StageGame;

import var3d.net.center.VGame;
import var3d.net.center.json.JSONArray;
import var3d.net.center.json.JSONException;
import var3d.net.center.json.JSONObject;

public class ActorAttachment  extends Actor {
	/**
	 * pixmap holds only the user's strokes over white. bg holds the strokes plus the fixed outline
	 * pixels and is the source for texture. black keeps the outline pixels so the eraser can
	 * restore them. shapewhite marks pixels whose green channel is above 0.5.
	 */
	private Pixmap pixmap,shape,shape2,bg,black,shapewhite;
	public int w,h;
	/**
	 * Pixmap pixels per actor unit, set in sizeChanged and used to map between touch and pixmap
	 * coordinates.
	 */
	public float sx,sy;
	private Array<Point> points = new Array<Point>();
	/**
	 * Packed RGBA8888 ints written with drawPixel and later compared with getPixel by exact
	 * equality, so each value must stay the same in every place it is used.
	 */
	private int Black = -2021095425;
	private int White = Color.WHITE.toIntBits();
	private int Yellow = -67905025;
	/**
	 * -1 means no drag-sound window is running.
	 */
	private long startTime = -1;
	private Array<Array<Point>> allpoins = new Array<Array<Point>>();
	private Texture texture,texShape;
	/**
	 * Target circles, in pixmap coordinates, that have not been covered yet; hits removes them one
	 * at a time.
	 */
	public Array<Ball> balls = new Array<ActorAttachment.Ball>();
	private Pixmap pen;
	private Pixmap eraser;
	private String path;
	/**
	 * Half the side of the square pen stamp, in pixmap pixels; drawPen sets it again from
	 * brushScale on every call.
	 */
	private int size = 15;
	private RegionAttachment regionAttachment;
	public float brushScale = 1.0f;
	public NextListener nextListener;
	/**
	 * The ball count read from the file, plus 4 when it is below 10; touchUp's thresholds are
	 * fractions of this value.
	 */
	private int ballMax;
	private boolean isTransed = false,isRotate;
	public boolean isEraser;
	public ActorAttachment(Pixmap pen,Pixmap eraser, RegionAttachment regionAttachment) {
		setColor(Color.valueOf("97b4ca"));
		this.pen = pen;
		this.eraser= eraser;
		this.regionAttachment  = regionAttachment;
		
		addListener(new InputListener(){
			// Clearing actions cancels a delayed tast call left over from an earlier touchUp.
			// Returning true is needed to receive the drag and touchUp events.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				clearActions();
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				startTime = -1;
				// With ballMax = 20: fewer than 5 balls left (20>>2) schedules tast after 2
				// seconds, and fewer than 10 (20>>1) calls next. nextListener must be set before
				// the first touchUp.
				if (balls.size<(ballMax>>2)) {
					addAction(Actions.delay(2, Actions.run(new Runnable() {
						
						@Override
						public void run() {
							VGame.game.getStage(StageGame.class).tast();
						}
					})));
				}
				if (balls.size<(ballMax>>1)) nextListener.next();
			}
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// The first drag event plays one of six random draw sounds. Once 500 ms have
				// passed, the next event resets the window, so the event after that plays a new
				// sound.
				if (startTime==-1) {
					startTime = System.currentTimeMillis();
					VGame.game.playSound("sounds/button/gc_draw_"+MathUtils.random(1, 6)+".mp3");
				}else if (System.currentTimeMillis()-startTime>500) {
					startTime = -1;
				}
			}
		});
	}
	public void setPen(Pixmap pen){
		this.pen = pen;
	}
	@SuppressWarnings("unchecked")
	public void setRegion(String path,boolean isRotate) {
		this.isRotate = isRotate;
		this.path = path;
		AssetManager manager = VGame.game.getAssetManager();
		if (manager.isLoaded(path)) {
			shape = manager.get(path);
		}else {
			manager.load(path, Pixmap.class);
			manager.finishLoading();
			shape = manager.get(path);
		}
		// A quarter-turn swaps width and height; every pixmap below uses the swapped size.
		if (isRotate) {
			w =shape.getHeight();
			h =shape.getWidth();
		}else {
			h =shape.getHeight();
			w =shape.getWidth();
		}
		
		pixmap = new Pixmap(w,h, Pixmap.Format.RGBA8888);
		// The actor size equals the pixmap size, so sx and sy are 1 until the actor is resized.
		setSize(w, h);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		bg = new Pixmap(w,h, Pixmap.Format.RGBA8888);
		bg.setColor(Color.WHITE);
		bg.fill();
		black = new Pixmap(w,h, Pixmap.Format.RGBA8888);
		shapewhite = new Pixmap(w,h, Pixmap.Format.RGBA8888);
		shapewhite.setColor(Color.WHITE);
		shape2 = new Pixmap(w,h, Pixmap.Format.RGBA8888);
		// Pixel rules: any non-zero pixel goes into the shape mask. Red == 1 with green > 0.5
		// marks shapewhite. Red == 1 with blue == 1 is an outline pixel in both black and bg. The
		// == 1 tests only match a channel value of 255.
		Color tmpc = new Color();
		if (isRotate) {
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					// In the rotated case, target pixel (i, j) reads source pixel (shapeWidth - 1 -
					// j, i).
					int px = shape.getPixel(shape.getWidth()-1-j, i);
					if (px!=0) {
						shape2.drawPixel(i, j, Black);
					}
					Color.rgba8888ToColor(tmpc, px);
					if (tmpc.r==1) {
						
						if (tmpc.g>0.5) {
							shapewhite.drawPixel(i, j, Yellow);
						}
						if (tmpc.b==1) {
							black.drawPixel(i, j, Black);
							bg.drawPixel(i, j, Black);
						}
					}
				}
			}
		}else {
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					int px = shape.getPixel(i, j);
					if (px!=0) {
						shape2.drawPixel(i, j, Black);
					}
					Color.rgba8888ToColor(tmpc, px);
					if (tmpc.r==1) {
						
						if (tmpc.g>0.5) {
							shapewhite.drawPixel(i, j, Yellow);
						}
						if (tmpc.b==1) {
							black.drawPixel(i, j, Black);
							bg.drawPixel(i, j, Black);
						}
					}
				}
			}
		}
		readBalls();
		texture = new Texture(bg);
		texture.setFilter(VGame.game.filter, VGame.game.filter);
		// shape2 is needed only to make the mask texture, so it is disposed at once.
		texShape = new Texture(shape2);
		shape2.dispose();
	}
	private void readBalls() {
		try {
			// Reads json/<actor name>/<attachment name>.txt, an array of {x, y, r}. If parsing
			// fails, the stack trace is printed and the balls read so far are kept.
			String json = Gdx.files.internal("json/"+getName()+"/"+regionAttachment.getName()+".txt").readString();
			JSONArray array = new JSONArray(json);
			for (int i = 0,t = array.length(); i < t; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				balls.add(new Ball(jsonObject.getInt("x"), jsonObject.getInt("y"), jsonObject.getInt("r")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Example: 6 balls gives ballMax = 10, so next fires once fewer than 5 are left.
		ballMax = balls.size;
		if (ballMax<10) 
			ballMax += 4;
	}
	public class Point{
		public int x,y;
		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
		
	}
	public class Ball extends Point{
		public int R;
		public Ball(int x, int y,int R) {
			super(x, y);
			this.R = R;
		}
	}
	/**
	 * Adds the point to the first group that has a point closer than 2 pixels (squared distance
	 * under 4); if none does, the point starts a new group.
	 */
	private void getBlack(int x, int y) {  
		for(Array<Point> ps : allpoins){
			for(Point p : ps){
				if(Vector2.dst2(x, y, p.x, p.y)<4){
					ps.add(new Point(x, y));
					return;
				}
			}
		}
		Array<Point> ps = new Array<ActorAttachment.Point>();
		ps.add(new Point(x, y));
		allpoins.add(ps);
	}  
	@Override
	public void sizeChanged() {
		super.sizeChanged();
		if (pixmap!=null) {
			// getWidth returns a float, so this is float division. For example, a 400-pixel pixmap
			// on a 200-unit actor gives 2.
			sx = pixmap.getWidth()/getWidth();
			sy = pixmap.getHeight()/getHeight();	
		}
	}
	/**
	 * px and py are actor-local with y up. They are scaled into pixmap pixels and y is flipped.
	 * Example: pixmap height 400, sy = 1, py = 100 gives y = 300.
	 */
	public void drawPen(int px,int py){
		size = (int)(15*brushScale);
		int x = (int)(px*sx);
		int y = (int)(pixmap.getHeight()-py*sy);
		int penW = pen.getWidth();
		int penH = pen.getHeight();
		// The pen image is stretched into a square of side 2*size centred on the point. With
		// brushScale 1 this is 30×30.
		int circleX=x-size;
		int circleY=y-size;
		int pixW = size<<1;
		if (!isEraser) {
			pixmap.drawPixmap(pen, 0, 0, penW, penH, circleX, circleY, pixW, pixW);
			bg.drawPixmap(pen, 0, 0, penW, penH, circleX, circleY, pixW, pixW);
			// hits takes the actor coordinates, not the pixmap ones.
			hits(px, py);
		}else{
			// The eraser whitens a circle of radius 2*size in pixmap. In bg, each white pixel of
			// the eraser image, drawn 20 pixels up and left of the point, is reset to Black where
			// the outline mask has Black, and to White everywhere else.
			pixmap.setColor(Color.WHITE);
			pixmap.fillCircle(x, y, pixW);
			for (int i = 0; i < eraser.getWidth(); i++) {
				for (int j = 0; j < eraser.getHeight(); j++) {
					int pix = eraser.getPixel(i, j);
					if (pix==White) {
						int px1 = x+i-20;
						int py1 = y+j-20;
						bg.drawPixel(px1, py1, black.getPixel(px1, py1)==Black?Black:White);
					}			
				}
			}
		}
		// Uploads all of bg to the texture on every stroke.
		texture.draw(bg, 0, 0);
	}
	/**
	 * Ball centres are converted from pixmap to actor coordinates (x/sx, height - y/sy). The first
	 * ball within 1.2*(R+size) is removed. Example: R = 10 and size = 15 give a radius of 30, so
	 * the squared distance must be under 900. Returning right after the removal keeps the for-each
	 * loop from continuing over the changed Array.
	 */
	private void hits(int x,int y) {
		for(Ball ball : balls){
			double distance = Vector2.dst2(x,y,ball.x/sx,getHeight()-ball.y/sy);
			// size 为笔的宽度的一般
			if (distance<Math.pow((ball.R+size)*1.2d, 2)) {
				balls.removeValue(ball, true);
				return;
			}
		}
	}
	/**
	 * Runs only once per actor. Shapewhite-marked pixels become White; then, inside the shape, any
	 * user pixel that is not White replaces them. All other pixels stay transparent.
	 */
	public void transcription(){
		if (isTransed) return;
		isTransed = true;
		Pixmap pix = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int px1 = 0;
				if (isRotate) {
					px1 = shape.getPixel(shape.getWidth()-1-j, i);
				}else
					px1 = shape.getPixel(i, j);
				int px2 = pixmap.getPixel(i, j);
				if (shapewhite.getPixel(i, j)==Yellow){
					pix.drawPixel(i, j, White);
				}
				if (px1!=0) {
					if (px2!=White) {
						pix.drawPixel(i, j, px2);
					}
				}
			}
		}
		// Changes the attachment's existing AtlasRegion in place, so the skeleton that uses it
		// shows the drawing.
		TextureRegion region = new TextureRegion(new Texture(pix));
		TextureAtlas.AtlasRegion ar = (TextureAtlas.AtlasRegion) regionAttachment.getRegion();
		ar.setRegion(region);
		regionAttachment.setRegion(ar);
		FileHandle file;
		// On desktop the PNG goes under external .prefs/, on other platforms into local storage,
		// at the same path the shape was loaded from.
		if (Gdx.app.getType()==Application.ApplicationType.Desktop) {
			file = Gdx.files.external(".prefs/"+path);
		}else{
			file = Gdx.files.local(path);
		}
		file.exists();
		// 输出png
		PixmapIO.writePNG(file, pix);
		VGame.game.save.putBoolean("isHaveUserData_"+getName(), true);
		VGame.game.save.flush();
        // 销毁pixmap
		pixmap.dispose();
		bg.dispose();
		texture.dispose();
		pix.dispose();
		black.dispose();
		shapewhite.dispose();
		texShape.dispose();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// First pass: only the alpha channel is written, and ONE/ZERO replaces the destination
		// alpha with texShape's alpha.
		batch.flush();
		Gdx.gl.glColorMask(false, false, false, true);
		batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
		batch.draw(texShape,
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0,
                texture.getWidth(), texture.getHeight(),
                false, false);
        batch.flush();
       	Gdx.gl.glColorMask(true, true, true, true);
        // Second pass: the texture is weighted by the destination alpha, so strokes appear only
        // where the mask is opaque.
        batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA);
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor(0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        batch.setColor( Color.valueOf("d6f9fb"));
        batch.draw(texture,
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0,
                texture.getWidth(), texture.getHeight(),
                false, false);
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        // Restores the default alpha blending so that actors drawn later render normally.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.flush();
	}
	public interface NextListener{
		public void next();
	}
}
