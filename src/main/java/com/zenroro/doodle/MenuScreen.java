/*
 * Builds the main menu each time the screen is shown. It adds a background, start and album
 * buttons that switch screens, three looping smoke puffs, a row of small buttons that call into
 * the platform handler, a parent-mode toggle and a music toggle. Every actor lives on one MyStage
 * that show() creates and makes the input processor, and hide() disposes of it, so show and hide
 * must alternate. The back key is passed to the handler's esc().
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.CheckButton;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class MenuScreen implements Screen {
	MyStage stage;
	TImage btn_parent;
	static boolean isFirstLogin=true;
	@Override
	public void show() {
		// Runs on every show, before the stage exists, not only on the first.
		MyGame.mHandler.initAd();
		MyGame.mHandler.showBanner();
		stage=new MyStage();
		Gdx.input.setInputProcessor(stage);
		new TImage(Assets.getTexture("menu_bg")).add(stage);
		new TImage(getRegion("btn_start")).pos(791, 450).add(stage).isButton(image->{
			// setScreen makes the game call hide() on this screen, which disposes of this stage,
			// so nothing on it may be used after the click.
			MyGame.mGame.setScreen(new SelectScreen());
		},Align.center);
		AlbumStore.migrateOnce();
		new TImage(getRegion("btn_work")).origonCenter().pos(791, 330).add(stage).isButton(image->{
			MyGame.mGame.setScreen(new AlbumScreen());
		},Align.center);
		stage.setMyKeyAction(key->{
			if(key==Keys.BACK){
				MyGame.mHandler.esc();
			}
		});
		new TImage(getRegion("train")).pos(250, 50).add(stage);
		// The three puffs share one path; the second and third stay hidden and start 0.7 s and 1.4
		// s later, so within each 2 s loop they stay spread about a third of a cycle apart.
		new TImage(getRegion("pong")).origonCenter().add(stage).addAction(getSmokeAction());
		new TImage(getRegion("pong")).origonCenter().add(stage).visiable(false).addAction(
			Actions.sequence(Actions.delay(.7f,Actions.visible(true)),getSmokeAction()));
		new TImage(getRegion("pong")).origonCenter().add(stage).visiable(false).addAction(
			Actions.sequence(Actions.delay(1.4f,Actions.visible(true)),getSmokeAction()));
		// The four small buttons sit in a row at y 604 (x 660, 755, 850, 945) and share a tint and
		// a 0.8 scale. Each passes its own code to showPrivacy, and each is hidden on iOS.
		new TImage(getRegion("btn_user")).add(stage).sizeScale(0.8f)
				.pos(850, 604).color(new Color(8f/255f,144f/255f,194f/255f,1)).isButton(image->{
			MyGame.mHandler.showPrivacy(0);
		},0).visiable(Gdx.app.getType()!= Application.ApplicationType.iOS);
		new TImage(getRegion("btn_private")).add(stage)
				.sizeScale(0.8f).pos(945, 604).color(new Color(8f/255f,144f/255f,194f/255f,1)).isButton(image->{
			MyGame.mHandler.showPrivacy(1);
		},0).visiable(Gdx.app.getType()!= Application.ApplicationType.iOS);

		new TImage(getRegion("btn_feed")).add(stage)
				.sizeScale(0.8f).pos(755, 604).color(new Color(8f/255f,144f/255f,194f/255f,1)).isButton(image->{
			MyGame.mHandler.showPrivacy(-1);
		},0).visiable(Gdx.app.getType()!= Application.ApplicationType.iOS);
		// The report button is shown only when the handler's comment key also equals a fixed
		// value.
		new TImage(getRegion("btn_report")).add(stage)
				.sizeScale(0.8f).pos(660, 604).color(new Color(8f/255f,144f/255f,194f/255f,1)).isButton(image->{
			MyGame.mHandler.showPrivacy(-2);
		},0).visiable(Gdx.app.getType()!= Application.ApplicationType.iOS && MyGame.mHandler.getCommentKey().equals("huawei"));
		// The picture follows the mode: btn_parent0 while child mode is on, btn_parent1 otherwise;
		// toggleParentMode and updateButton keep it in step.
		btn_parent = new TImage(getRegion(MyGame.mHandler.isChildMode() ? "btn_parent0" : "btn_parent1")).add(stage)
				.sizeScale(0.8f).pos(1040, 604).isButton(this::toggleParentMode, 0);

		// The two regions are the button's two states; initMusicBtn ties it to the main background
		// track, which then starts playing.
		CheckButton btn_bgm = new CheckButton(Assets.menuAtlas.findRegion("btn_sound0"), Assets.menuAtlas.findRegion("btn_sound1"));
		stage.addActor(btn_bgm);
		btn_bgm.setPosition(132,   458);
		MyUtils.initMusicBtn(btn_bgm, Assets.music_bgmain);
		MyUtils.playBgMusic(Assets.music_bgmain);
	}

	/**
	 * Turning child mode on needs no check: it sets the flag, hides the banner and swaps the
	 * picture at once. Turning it off is handed to ParentMode, which receives this screen, and the
	 * picture does not change here.
	 */
	private void toggleParentMode(TImage image) {
		if (MyGame.mHandler.isChildMode()) {
			new ParentMode(this);
		}else{
		MyGame.mHandler.setChildMode(true);
		MyGame.mHandler.hideBanner();
		image.setDrawable(new TextureRegionDrawable(getRegion("btn_parent0")));
		}
	}

	TextureRegion getRegion(String name){
		return Assets.menuAtlas.findRegion(name);
	}
	/**
	 * Sets the picture for child mode off. btn_parent is assigned in show(), so this must not be
	 * called before show() has run.
	 */
	public void updateButton(){
		btn_parent.setDrawable(new TextureRegionDrawable(getRegion("btn_parent1")));
	}
	
	@Override
	public void render(float delta) {
		// No clear is done here, because MyGame.render clears to black before it passes the frame
		// to this screen.
		stage.act();
		stage.draw();
		
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// Because the stage is disposed of on hide, an instance shown again builds a new stage in
		// show().
		dispose();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
	
	
	

	private Action getSmokeAction() {
		// One 2 s cycle repeats forever, with all three parts running at once. The scale snaps to
		// 0.5 and grows by 1.2 to 1.7, the position snaps to (242, 186) and glides to (432, 232),
		// and alpha snaps to 1 and fades to 0.
		return Actions.forever(Actions.parallel(
				Actions.sequence(Actions.scaleTo(0.5f, 0.5f),Actions.scaleBy(1.2f, 1.2f,2)),
				Actions.sequence(Actions.moveTo(242, 186),Actions.moveTo(432, 232,2)),
				Actions.sequence(Actions.alpha(1),Actions.alpha(0,2))
				));
	}
	private void showCommentDialog(TImage lock) {
		Group container = new Group();
		container.addActor(PopWindows.getZhezhao());

		Group group = new Group();
		TImage bg = new TImage(PopWindows.getRegion("success_bg")).add(group);
		group.setSize(bg.getWidth(), bg.getHeight());
		MyUtils.setCenterOrigin(group);
		group.setPosition(568 - group.getWidth() / 2, 100);

		group.addAction(Actions.sequence(
				Actions.scaleTo(0.1f, 0.1f),
				Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine),
				Actions.scaleBy(-0.2f, -0.2f, 0.1f, Interpolation.sine)));
		container.addActor(group);

		TImage word = new TImage(PopWindows.getRegion("word_comment"));
		word.pos(47, 178).add(group);

		stage.addActor(container);

		new TImage(PopWindows.getRegion("btn_later")).pos(130, 70).add(group).isButton(
			new TImage.TClickListener() {
				@Override
				public void onClicked(TImage image) {
					MyGame.mHandler.commentLater();
					container.remove();
				}
			}, Align.center);
		new TImage(PopWindows.getRegion("btn_comment")).pos(395, 70).add(group).isButton(
			new TImage.TClickListener() {
				@Override
				public void onClicked(TImage image) {
					// enter comment
					MyGame.mHandler.commentNow();
					MyGame.mHandler.rate();
					container.remove();
					lock.remove();
					Settings.unlockMode();
				}
			}, Align.center);
	}
}
