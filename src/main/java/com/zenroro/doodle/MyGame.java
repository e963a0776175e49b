/*
 * Holds the game instance and platform handler in statics for the screens, loads assets, and shows
 * a loading page until loading and a splash period are both over. render() clears to black each
 * frame. It then either drives the loading stage and the asset manager, or, once the menu is set,
 * passes the frame to the current screen.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.IActivityRequestHandler;
import com.game.theflash.MyStage;
import com.game.theflash.TImage;

public class MyGame extends Game {

	MyStage stage;
	public static MyGame mGame;
	public static  IActivityRequestHandler mHandler;
	public static boolean inGame;
	static boolean isLoading=true;

	/**
	 * The handler and this instance become static so any screen can reach them; a second
	 * construction would replace both.
	 */
	public MyGame(IActivityRequestHandler handler) {
		mHandler=handler;
		mGame=this;
	}

	public static ShapeRenderer shapeRenderer;
	@Override
	public void create() {
		stage=new MyStage();
		Assets.load();
		shapeRenderer = new ShapeRenderer();
		
	}
	
	boolean loadingPageReady=false;

	private boolean firstIn=true;

	private float splashDelay=0f;
	@Override
	public void render() {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The splash clock runs only until the menu opens.
		if(firstIn) {
			splashDelay+=Gdx.graphics.getDeltaTime();
		}

		if(isLoading || firstIn){
			stage.act();
			stage.draw();
			
			// update() loads a slice per call and returns true once everything queued has loaded,
			// so it is called every frame until then.
			if(Assets.assetManager.update()){
				// isLoading makes the Assets getters run once, on the first frame in which loading
				// is complete.
				if(isLoading){
					isLoading=false;
					Assets.getLoading();
					Assets.getGameAtlas();
					Assets.getMusic();
				}

				// The menu opens only when loading is done, more than 1.5 s of splash time has
				// passed and the handler agrees, all in the same frame. For example, if loading
				// ends at 0.8 s, the switch waits until after 1.5 s.
				if(firstIn && splashDelay>1.5f && mHandler.splashFinished()) {
					firstIn=false;
					setScreen(new MenuScreen());
				}
			}else{
				// The loading page is built once, on the first frame in which loading is still
				// busy; if loading finishes on the very first frame, it is never built.
				if(!loadingPageReady){
					loadingPageReady = true;
					//加载背景和loading
					TImage.makeColorImage(new Color(224f/255f, 245f/255f, 235f/255f, 1f)).add(stage);
					new TImage("logo.png").add(stage).pos(568,300,Align.bottom).addAction(Actions.forever(
							Actions.sequence(Actions.moveBy(0,70f,0.5f, Interpolation.sineOut),Actions.moveBy(0,-70f,0.5f, Interpolation.sineIn))
					));
				}
			}
			if (loadingProgressBar != null) {
				loadingProgressBar.setProgress(Assets.assetManager.getProgress());
			}

			// Returning here keeps any screen from rendering while the loading page is up.
			return;
		}
		
		super.render();
		
	}
	public class LoadingProgressBar extends Actor{
		
		TextureRegion textureRegion;
		public LoadingProgressBar() {
			textureRegion=Assets.loading[1];
			this.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
			setProgress(0);
		}
		
		/**
		 * Cuts the region to a fraction of the bar's full width, which is fixed in the
		 * constructor: a width of 300 at progress 0.5 shows 150 px. The region is the same object
		 * held in Assets.loading, so the cut affects every user of it.
		 */
		public void setProgress(float progress){
			textureRegion.setRegionWidth((int) (this.getWidth()*progress));
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			
			batch.draw(textureRegion, this.getX(), getY());
		};
	}
	
	LoadingProgressBar loadingProgressBar;
	
	
	
}
