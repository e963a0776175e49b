/*
 * Runs a letter-learning flow in three stages tracked by `step`. Stage 0 is a grid of 26 letter
 * buttons. Stage 1 shows two pictures for the chosen letter, and tapping each one reveals its
 * word. Stage 2 is a tracing page where each stroke is drawn over dots touched in order. show()
 * builds the stage and its layer groups; showAnimalGroup, showStokeGroup and showSuccess then swap
 * content inside those groups, and the back, reset and next buttons tear down the tracing actors
 * before rebuilding the picture page. current_num, isUpperCase and stokeIndex are shared by every
 * stage and pick asset names and stroke data, while `moving` blocks input while the pen drawer
 * slides.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.TImage;
import com.game.theflash.TImage.TClickListener;

import java.util.ArrayList;

public class LevelScreen implements Screen {
	MyStage stage;
	Texture numTexture;
	PaintImage paintImage;
	/**
	 * Picks the "balb"/"bals" button art, the "gl"/"gs" label, the "b"/"s" letter image and the
	 * second half of the stroke table.
	 */
	boolean isUpperCase = true;

	ArrayList<TImage> letterImages = new ArrayList<>();
	ArrayList<TImage> animalImages = new ArrayList<>();
	ArrayList<TImage> pensImages = new ArrayList<TImage>();
	/**
	 * allBalls holds the dots of the stroke being traced, in the order they must be touched;
	 * selectedBalls is the prefix already reached, and the stroke is done when both sizes match.
	 */
	ArrayList<NumberBall>  allBalls = new ArrayList<LevelScreen.NumberBall>();
	ArrayList<NumberBall>  selectedBalls = new ArrayList<LevelScreen.NumberBall>();

	/**
	 * 0 is the letter grid, 1 the picture page and 2 the tracing page; the back button chooses
	 * where to go from it.
	 */
	int step = 0;
	/**
	 * Counts the distinct pictures tapped on the picture page; reaching 2 starts the slide into
	 * tracing.
	 */
	int current_select_index = 0;
	/**
	 * Index into both PenColors and pensImages; its pen starts shifted out in initPenGroup.
	 */
	int selectColor = 0;
	/**
	 * Index of the stroke being traced within the letter's stroke row; maxStoke is that row's
	 * stroke count.
	 */
	int stokeIndex = 0;
	int maxStoke;
	/**
	 * Letter index 0 to 25; sound and image names use current_num+1, pictures use current_num*2+1
	 * and current_num*2+2.
	 */
	int current_num = 0;
	Group pensGroup;
	/**
	 * The layers are added in show() as letters, animals, strokes, front, so popups and particles
	 * in frontGroup draw over everything.
	 */
	Group allLettersGroup = new Group();
	Group animalGroup = new Group();
	Group frontGroup = new Group();
	Group stokeGroup = new Group();
	/**
	 * Eight colors in the same order as the pen images built in initPenGroup.
	 */
	final Color[] PenColors={Color.RED,Color.ORANGE,Color.YELLOW,Color.GREEN,MyUtils.getColor(18, 102, 255)
			,Color.ROYAL,Color.PURPLE,Color.PINK};
	/**
	 * One slot per picture of the current letter, chosen by (picture number + 1) % 2; for letter 3
	 * the pictures 7 and 8 land in slots 0 and 1.
	 */
	TImage [] wordImage = new TImage[2];
	ParticleActor particleActor;
/**
 * One position per letter button, 26 in all, in rows of 7, 7, 6 and 6; show() shifts each x by
 * -30.
 */
final int[][] LetterPosition = {{163,483},{281,482},{409,482},{552,480},{671,481},{794,482},{919,484}
		,{165,352},{278,353},{417,351},{558,350},{679,354},{798,353},{927,354}
		,{161,221},{287,216},{419,223},{556,221},{679,220},{796,220}
		,{165,96},{285,96},{420,94},{556,92},{680,93},{800,95}};

		final String[] numberEng = {"one","two","three","four","five","six","seven","eight","nine","ten"
				,"eleven","twelve","thirteen","fourteen","fifteen","sixteen","seventeen","eighteen","nineteen","twenty"};
		
		final int[][] NumColor = {{254, 36, 35},{255,112,16},{255,225,4},{50,233,44},{0,84,252},{0,0,152},{111,19,254}};

		/**
		 * Wraps the index over the seven entries, so index 9 gives 9 % 7 = 2, the third color.
		 */
		private Color getColor(int index){
		int colorIndex = index % NumColor.length;
			return MyUtils.getColor(NumColor[colorIndex][0],NumColor[colorIndex][1],NumColor[colorIndex][2]);
		}


		@Override
	public void dispose() {
		MyGame.inGame=false;
		program.dispose();
		stage.dispose();
		// The stage does not own the batch it was given, so it is released here.
		stage.getBatch().dispose();
		if(numTexture!=null){
			numTexture.dispose();
			numTexture=null;
		}
		if(paintImage!=null){
			paintImage.dispose();
			paintImage=null;
		}
	}

	@Override
	public void hide() {
		// Leaving the screen frees everything through dispose().
		dispose();
	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		// Capping delta at 1/30 s means a 0.2 s stall advances actions and the play timer by only
		// about 0.033 s.
		stage.act(Math.min(delta, 1 / 30f));
		// Play time that showSuccess reports and resets.
		duration+=Math.min(delta, 1 / 30f);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		MyGame.inGame=true;
		// The stage gets its own PolygonSpriteBatch, which dispose() releases separately.
		stage = new MyStage(new PolygonSpriteBatch());
		Gdx.input.setInputProcessor(stage);
		// The board goes in first so it draws behind all four groups.
		new TImage(Assets.getTexture("board")).add(stage);
		stage.addActor(allLettersGroup);
		stage.addActor(animalGroup);
		stage.addActor(stokeGroup);
		stage.addActor(frontGroup);
		particleActor=new ParticleActor();
		frontGroup.addActor(particleActor);
		// Must be loaded before any NumberBall is built, since the ball's constructor takes its
		// size from this texture.
		ballTexture=MyUtils.getTexture("ball.png");
		// The letter label and the "is for" image start hidden; showAnimalGroup reveals them and
		// swaps the label's region.
		letterLabel = new TImage(Assets.letter.findRegion("gl01")).pos(312, 467).visiable(false).add(animalGroup);
		isForImage = new TImage(PopWindows.getRegion("isfor")).pos(537, 490).visiable(false).add(animalGroup);


		for(int i=0;i<26;i++){
			final int index = i;
			// Region names pad the number to two digits, so i = 0 uses "balb01".
			final TImage letterBtn = new TImage(PopWindows.getRegion("balb"+getNumString(i+1))).add(allLettersGroup).origon(Align.center).pos(LetterPosition[i][0]-30, LetterPosition[i][1]);
			//成为按钮的点击监听器
			letterBtn.addListener(new InputListener(){
					//触摸按下，返回ture，则可以接收到后续触摸事件（移动，松开）
					@Override
					public boolean touchDown(InputEvent event, float x,
											 float y, int pointer, int button) {
						//屏蔽所有触摸事件
						stage.getRoot().setTouchable(Touchable.disabled);
						//播放当前按钮音效
						MyUtils.playSound("eng"+getNumString(index+1));
						//结合sequence，scaleBy放大和缩小
						letterBtn.addAction(Actions.sequence(Actions.scaleBy(0.2f, 0.2f,0.1f)
								,Actions.scaleBy(-0.2f, -0.2f,0.1f),new Action(){
									@Override
									public boolean act(float delta) {
											// Runs only after the 0.2 s bounce, so touch stays
											// blocked until the picture page is built and a second
											// letter can't be picked mid-bounce.
											showAnimalGroup(index);
											//还原原来的屏蔽，可以接受触摸事件
											stage.getRoot().setTouchable(Touchable.enabled);
											return true;
									}}));
						return true;
					}
				
				});
			letterImages.add(letterBtn);
		}


		//返回按钮
		new TImage(PopWindows.getRegion("btn_back")).pos(7, 589 - 59).add(frontGroup)
				//设置按钮触摸监听器
				.isButton(new TClickListener() {
					@Override
					public void onClicked(TImage image) {
						// Back is ignored while the pen drawer is sliding.
						if(!moving) {
							//步骤==0，则返回到主菜单界面
							if (step == 0) {
								MyGame.mGame.setScreen(new MenuScreen());
							} else if (step == 1) {
								//步骤==1，显示所有字母界面
								showLevels();
								step = 0;
							} else {  //当前为字母笔画界面，返回动物界面
								// Leaving tracing drops every actor of the stroke screen, the
								// balls, the letter texture and the animals' words. The paint
								// canvas itself is kept for reuse.
								stokeGroup.clear();
								if (paintImage != null) {
									paintImage.clearWithColor(Color.CLEAR);
									selectedBalls.clear();
									allBalls.clear();
								}
								if (numTexture != null) {
									numTexture.dispose();
									numTexture = null;
								}
								for (int i = wordImage.length - 1; i >= 0; i--) {
									if (wordImage[i] != null) {
										wordImage[i].remove();
									}
								}
								step = 1;
								playCurrentNum();
								showAnimalGroup(current_num);
							}
						}
					}
				}, Align.center);

		//添加大小写切换控件
		new TImage(PopWindows.getRegion("btnupper")).add(allLettersGroup).pos(1015, 518).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage image) {
				// Only the grid buttons and this toggle update now; later pages read isUpperCase
				// when they are built.
				isUpperCase = !isUpperCase;
				for (int i = 0; i < letterImages.size(); i++) {
					if (isUpperCase) {
						letterImages.get(i).setDrawable(PopWindows.getDrawable("balb" + getNumString(i + 1)));
					} else {
						letterImages.get(i).setDrawable(PopWindows.getDrawable("bals" + getNumString(i + 1)));
					}
				}
				if (isUpperCase)
					image.setDrawable(PopWindows.getDrawable("btnupper"));
				else
					image.setDrawable(PopWindows.getDrawable("btnlower"));
			}
		}, Align.center);
	}
	/**
	 * Returns to the grid: hides the label, drops the pictures from both the list and the stage,
	 * and removes any shown words.
	 */
	private void showLevels() {
		allLettersGroup.setVisible(true);
		isForImage.setVisible(false);
		letterLabel.setVisible(false);
		// Clearing actions cancels a queued slide into tracing, so showStokeGroup can't fire after
		// the player has gone back.
		animalGroup.clearActions();
		for(int j = animalImages.size()-1;j >=0 ;j--)
			animalImages.remove(j).remove();
		for(int j=wordImage.length-1;j >=0 ;j--){
			if(wordImage[j] != null)
				wordImage[j].remove();
		}
	}

	/**
	 * Builds the picture page for a letter and resets the tap counter; each picture pulses until
	 * it is tapped.
	 */
	private void showAnimalGroup(final int index) {
		step = 1;
		current_num = index;
		current_select_index=0;
		// The slide into tracing moved this group left by a screen width, so it is put back at x
		// 0.
		animalGroup.setX(0);
		allLettersGroup.setVisible(false);
		animalGroup.setVisible(true);
		letterLabel.setVisible(true);
		letterLabel.setDrawable(new TextureRegionDrawable(Assets.letter.findRegion((isUpperCase?"gl":"gs")+getNumString(index+1))));
        isForImage.setVisible(true);
		for(int i=0;i<2;i++ ){
			// Pictures are numbered 1 to 52, two per letter; letter 4 gets pictures 9 and 10.
			final int current_index=current_num*2+i+1;

			TImage animal = new TImage(Assets.letter.findRegion("p"+getNumString(current_index))).add(animalGroup).sizeScale(2).pos(i==0?165:667,210);
			animalImages.add(animal);
			animal.addListener(new InputListener(){
				// Per-picture flag, so tapping the same picture again does not count toward
				// current_select_index.
				boolean isSelected = false;
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if(!isSelected){
						isSelected =true;
						current_select_index++;
						// The word is centered under its picture at y 140 and scaled to 0.8, using
						// "lw" art for uppercase and "pw" for lowercase, as the tracing page does.
						wordImage[(current_index+ 1)% 2] = new TImage(Assets.words.findRegion((!isUpperCase?"pw":"lw")+getNumString(current_index)))
								.add(animalGroup).origonCenter().sizeScale(0.8f)
								.pos(animal.getX(Align.center), 140,
										Align.center);
						wordImage[(current_index+ 1)% 2]
								.addAction(Actions.sequence(Actions.scaleBy(0.1f, 0.1f,0.2f),Actions.scaleBy(-0.1f, -0.1f,0.2f)));
						MyUtils.playSound("w"+getNumString(current_index));
						// Stopping the pulse and resetting the scale marks this picture as done.
						animal.clearActions();
						animal.setScale(1f);
						startEffectAt(animal.getX(Align.center),animal.getY(Align.center));
						// After the second picture: wait 1 s, play "ok" and pulse both pictures,
						// wait 2 s, play a sound, slide the group off to the left in 0.5 s, then
						// open tracing, about 3.5 s in all.
						if(current_select_index==2){
							animalGroup.addAction(Actions.sequence(Actions.delay(1f,new Action(){
										@Override
										public boolean act(float delta) {
											MyUtils.playSound("ok");
											for(int j = animalImages.size()-1;j >=0 ;j--){
												startEffectAt(animalImages.get(j).getX(Align.center),animalImages.get(j).getY(Align.center));
												animalImages.get(j).addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.1f, 0.1f,0.5f),Actions.scaleBy(-0.1f, -0.1f,0.5f))));
											}
											return true;
										}
									}),Actions.delay(2f,new Action(){
										@Override
										public boolean act(float delta) {
											MyUtils.playSound("effect_move");
											return true;
										}
									}),Actions.moveBy(-Settings.WIDTH, 0,0.5f),new Action(){
										@Override
										public boolean act(float delta) {
											showStokeGroup(index);
											return true;
										}
									}));
						}

						}
					return true;
				}
			});
			// The pulse goes 1 to 1.1 and back every second around the center.
			animal.origon(Align.center).addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.1f, 0.1f,0.5f),Actions.scaleBy(-0.1f, -0.1f,0.5f))));
		}
	}

	/**
	 * Each call loads a fresh star effect from the internal particle folder, places it, hands it
	 * to particleActor and starts it.
	 */
	private void startEffectAt(float x, float y) {
		ParticleEffect particleEffect=new ParticleEffect();
		particleEffect.load(Gdx.files.internal("particle/star.p"), Gdx.files.internal("particle"));
		particleEffect.setPosition(x, y);
		particleActor.addParticle(particleEffect);
		particleEffect.start();
	}

	/**
	 * Blocks touch, fades in the wrong sign over 0.3 s, clears the drawing, holds for 1 s, fades
	 * out over 0.3 s, then re-enables touch and removes the sign.
	 */
	private void showWrong() {
		MyUtils.playSound("wrong");
		stage.getRoot().setTouchable(Touchable.disabled);
		new TImage(PopWindows.getRegion("wrong")).add(frontGroup).pos(568, 320, Align.center)
				.alpha(0).addAction(Actions.sequence(Actions.alpha(1f,0.3f),new Action(){

			@Override
			public boolean act(float delta) {
				paintImage.clearWithColor(Color.CLEAR);
				return true;
			}
		},Actions.delay(1f),Actions.alpha(0f,0.3f),new Action(){
			@Override
			public boolean act(float delta) {
				stage.getRoot().setTouchable(Touchable.enabled);
				return true;
			}},Actions.removeActor()));
	}

	private void showSuccess() {
		//显示完成当前文字笔画
		MyGame.mHandler.gamePause(Settings.GAME_PASS,0);
		// The cast binds before the division, so 37.9 s becomes 37 and then 3.
		MyGame.mHandler.gameTime("mode0",(int)duration/10);
		duration=0;
		// Touch stays off until the panel finishes its pop-in animation below.
		stage.getRoot().setTouchable(Touchable.disabled);
		startEffectAt(568,320);
		MyUtils.playSound("correct");
		// The letter name is heard 0.5 s after the success sound.
		frontGroup.addAction(Actions.delay(0.5f, new Action(){
			@Override
			public boolean act(float delta) {
				playCurrentNum();
				return true;
			}}));
		final Group container = new Group();
		// The container holds the overlay and the panel and stays hidden during the first 2 s.
		container.addActor(PopWindows.getZhezhao());
		final Group group = new Group();
		TImage img = new TImage(PopWindows.getRegion("success_bg")).add(group);
		group.setSize(img.getWidth(),img.getHeight());
		MyUtils.setCenterOrigin(group);
		// Centers the panel horizontally on x 568, the same center used for the other popups.
		group.setPosition(568-group.getWidth()/2,100);
		container.setVisible(false);
		// Wait 2 s, jump to scale 0.1, show the container, grow to 1.2 in 0.2 s, settle back to
		// 1.0 in 0.1 s, then allow touch.
		group.addAction(Actions.sequence(Actions.delay(2),Actions.scaleTo(0.1f,0.1f),new Action(){
			@Override
			public boolean act(float delta) {
				container.setVisible(true);
				return true;
			}},Actions.scaleTo(1.2f,1.2f,0.2f, Interpolation.sine),Actions.scaleBy(-0.2f,-0.2f,0.1f, Interpolation.sine),new Action(){
			@Override
			public boolean act(float delta) {
				stage.getRoot().setTouchable(Touchable.enabled);
				return true;
			}}));
		container.addActor(group);
		frontGroup.addActor(container);
        new TImage(PopWindows.getRegion("good")).add(group).pos(274, 291);
		new TImage(PopWindows.getRegion("word_success")).pos(242, 208).add(group);

		new TImage(PopWindows.getRegion("btn_next")).add(group).pos(500, 70).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage image) {
				container.remove();
				// The time spent on this panel is not the next letter's.
				duration=0;
				// Wraps after the last letter, so 25 becomes 0; the teardown that follows matches
				// the back button.
				current_num=(current_num+1)%26;
				stokeGroup.clear();
				if(paintImage!=null){
					paintImage.clearWithColor(Color.CLEAR);
					selectedBalls.clear();
					allBalls.clear();
				}
				if(numTexture!=null){
					numTexture.dispose();
					numTexture=null;
				}
				for(int i=wordImage.length-1;i>=0;i--){
					if(wordImage[i] != null) {
						wordImage[i].remove();
					}
				}
				step = 1;
				showAnimalGroup(current_num);
				playCurrentNum();
			}
		}, Align.center);
		new TImage(PopWindows.getRegion("btn_menu")).add(group).pos(70, 70).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage image) {
				MyGame.mGame.setScreen(new MenuScreen());
			}
		}, Align.center);
		new TImage(PopWindows.getRegion("btn_game")).add(group).pos(267, 70).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage image) {
				// Both bounds are inclusive, so the fourth game is only drawn when
				// Settings.isUnlock() is true.
				int game=MathUtils.random(1,Settings.isUnlock()?4:3);
				switch (game){
					case 1:
						MyGame.mGame.setScreen(new GameScreen(1));
						break;
					case 2:
						MyGame.mGame.setScreen(new GameScreen(4));
						break;
					case 3:
						MyGame.mGame.setScreen(new GuessScreen());
						break;
					case 4:
						MyGame.mGame.setScreen(new GameScreen(3));
						break;
				}
			}
		}, Align.center);
		//next,menu,game
	}

	/**
	 * Builds the tracing page: removes the pictures, loads the letter image, wires the canvas to
	 * check dot order, adds the side pictures, places the first stroke's dots and adds the tool
	 * buttons.
	 */
	private void showStokeGroup(final int letterIndex) {
		current_num = letterIndex;
		step=2;
		stokeIndex = 0;
		letterLabel.setVisible(false);
		animalGroup.clearActions();
		for(int j = animalImages.size()-1;j >=0 ;j--)
			animalImages.remove(j).remove();
		animalGroup.setVisible(false);
		// For example, uppercase letter 0 loads "images/b01.png"; the texture is disposed on back,
		// reset, next and dispose.
		numTexture = MyUtils.getTexture("images/"+(isUpperCase?"b":"s")+getNumString(current_num+1)+".png");
		final TImage numberImage = new TImage(numTexture).pos(568, 340, Align.center).disableTouch();
		// The canvas is created once at screen size and reused for later letters.
		if(paintImage==null)
				paintImage=new PaintImage(new Pixmap(Settings.WIDTH, Settings.HEIGHT,Format.RGBA8888),new Pixmap(Gdx.files.internal("dotgray.png")));
		// The canvas is reused, so old listeners are dropped to keep them from stacking.
		paintImage.clearListeners();
		paintImage.addListener(new InputListener(){


			// Paint always follows the finger, but dots are checked only after a fresh touchDown;
			// completing a stroke turns this off, so the next stroke needs a new press.
			boolean isEnable=false;
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				isEnable=true;
				onTouch(x,y);
				return true;
				
			};
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				onTouch(x,y);
			};
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				onTouch(x,y);
				};
			
			private void onTouch(float x,float y) {
				// No drawing while the drawer moves or while the wrong or success popups hold
				// touch off.
				if(moving||stage.getRoot().isTouchable()==false) return;
				// Painting uses canvas-local coordinates, while the dot test below adds the canvas
				// position to compare in stage coordinates.
				paintImage.drawWithPaint((int)x,(int)y,PenColors[selectColor],null);
				if(!isEnable) return;
				for (int i = 0; i < allBalls.size(); i++) {
					float distance = MyUtils.getDistance(paintImage.getX() + x, paintImage.getY() + y, allBalls.get(i).getX(Align.center),
							allBalls.get(i).getY(Align.center));
					if (distance < 40) {// 点到点距离40距离内Ok

						// Dot i is allowed only if i <= selectedBalls.size(); with two dots
						// reached, dot 2 (or 0 and 1 again) is fine, but dot 3 is wrong.
						if (i > selectedBalls.size()) {// 当前选择点大于已选点，错误
							selectedBalls.clear();
							showWrong();
							// A wrong dot after the first stroke restarts the whole letter from
							// stroke 0; showWrong clears the paint.
							if (stokeIndex > 0) {
								stokeIndex = 0;
								allBalls.clear();
								for ( int j = 0; j < StrokesData.STROKES[getStokeIndex()][stokeIndex].length; j++) {
									allBalls.add(new NumberBall(j).pos(
											StrokesData.STROKES[getStokeIndex()][stokeIndex][j][0] + numberImage.getX(),
											StrokesData.STROKES[getStokeIndex()][stokeIndex][j][1] + numberImage.getY(),
											Align.center));
								}
							}
							return;
						}
						
						if (!selectedBalls.contains(allBalls.get(i))) {// 选择新的点的时候
							selectedBalls.add(allBalls.get(i));
							if (selectedBalls.size() == allBalls.size()) {// 所有点都已经绘制
								stokeIndex ++;
								// If more strokes remain, the next stroke's dots replace these;
								// otherwise success shows after 0.3 s.
								if(stokeIndex < maxStoke){
									isEnable=false;
									selectedBalls.clear();
									allBalls.clear();
									for ( int j = 0; j < StrokesData.STROKES[getStokeIndex()][stokeIndex].length; j++) {
										allBalls.add(new NumberBall(j).pos(
												StrokesData.STROKES[getStokeIndex()][stokeIndex][j][0] + numberImage.getX(),
												StrokesData.STROKES[getStokeIndex()][stokeIndex][j][1] + numberImage.getY(),
												Align.center));
									}
								}else{
									frontGroup.addAction(Actions.delay(0.3f, new Action(){
										@Override
										public boolean act(float delta) {
											showSuccess();
											return true;
										}}));
								}
							}
						}
					}
				}
			};
		});
		stokeGroup.addActor(paintImage);
		// The letter image is added after the canvas and ignores touch, so it draws on top while
		// presses reach the canvas.
		numberImage.add(stokeGroup);
		for (int i = 0; i < 2; i++) {
			// The two pictures sit at x 46, at y 380 and 170, each with its word 30 px below.
			TImage imgAnimal = new TImage(Assets.letter.findRegion("p"+getNumString(current_num*2+i+1))).add(stokeGroup).pos(46, 380-i*210)
					.origonCenter();
			final TImage word = new TImage(Assets.words.findRegion((isUpperCase?"lw":"pw")+getNumString(current_num*2+i+1))).sizeScale(0.4f).add(stokeGroup).origonCenter()
					.pos(imgAnimal.getX(Align.center), imgAnimal.getY()-30, Align.center);
			final int index=i;
			imgAnimal.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x,
										 float y, int pointer, int button) {
					word.addAction(Actions.sequence(Actions.scaleBy(0.2f, 0.2f,0.1f)
							,Actions.scaleBy(-0.2f, -0.2f,0.1f)));
					imgAnimal.addAction(Actions.sequence(Actions.scaleBy(0.2f, 0.2f,0.1f)
							,Actions.scaleBy(-0.2f, -0.2f,0.1f)));
					MyUtils.playSound("w"+getNumString(current_num*2+index+1));
					return true;
				}

			});

		}
		// getStokeIndex() selects the row; dot coordinates in each stroke are offsets from the
		// letter image's lower-left corner.
		maxStoke=StrokesData.STROKES[getStokeIndex()].length;
		for ( int i = 0; i < StrokesData.STROKES[getStokeIndex()][stokeIndex].length; i++) {
			allBalls.add(new NumberBall(i).pos(
					StrokesData.STROKES[getStokeIndex()][stokeIndex][i][0] + numberImage.getX(),
					StrokesData.STROKES[getStokeIndex()][stokeIndex][i][1] + numberImage.getY(), Align.center));
		}
		if(pensGroup==null)
			initPenGroup();
		// The pen drawer is built once and parked at x Settings.WIDTH, off the right edge.
		pensGroup.setPosition(Settings.WIDTH, 88);
		stokeGroup.addActor(pensGroup);
		// Reset tears the page down the same way back does and returns to the picture page.
		new TImage(PopWindows.getRegion("btn_reset")).add(stokeGroup).pos(1000, 589-89).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage image) {
				if(!moving) {
					stokeGroup.clear();
					if (paintImage != null) {
						paintImage.clearWithColor(Color.CLEAR);
						selectedBalls.clear();
						allBalls.clear();
					}
					if (numTexture != null) {
						numTexture.dispose();
						numTexture = null;
					}
					step = 1;
					for (int i = wordImage.length - 1; i >= 0; i--) {
						if (wordImage[i] != null) {
							wordImage[i].remove();
						}
					}
					showAnimalGroup(current_num);
					playCurrentNum();
				}
			}
		}, Align.center);
		new TImage(PopWindows.getRegion("btn_crayon")).add(stokeGroup).pos(1000, 589-189).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage image) {
				if(!moving) {
					// A drawer past x 900 is taken as closed and slides 344 left to open;
					// otherwise it slides 344 right to close.
					int sign = pensGroup.getX() > 900 ? -1 : 1;
					moving = true;
					pensGroup.addAction(Actions.sequence(Actions.moveBy(sign * 344, 0, 0.3f), new Action() {

						@Override
						public boolean act(float delta) {
							moving = false;
							return true;
						}
					}));
				}
			}
		}, Align.center);
		new TImage(PopWindows.getRegion("btn_era")).add(stokeGroup).pos(1000, 589-289).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage image) {
				if(!moving) {
					paintImage.clearWithColor(Color.CLEAR);
					selectedBalls.clear();
					// The eraser drops progress on the current stroke; past the first stroke it
					// also restarts from stroke 0.
					if (stokeIndex > 0) {
						stokeIndex = 0;
						allBalls.clear();
						for (int j = 0; j < StrokesData.STROKES[getStokeIndex()][stokeIndex].length; j++) {
							allBalls.add(new NumberBall(j).pos(
									StrokesData.STROKES[getStokeIndex()][stokeIndex][j][0] + numberImage.getX(),
									StrokesData.STROKES[getStokeIndex()][stokeIndex][j][1] + numberImage.getY(),
									Align.center));
						}

					}
				}
			}
		}, Align.center);
		new TImage(PopWindows.getRegion("btn_sound")).add(stokeGroup).disableSound().pos(1000, 589-389).isButton(new TClickListener() {
			@Override
			public void onClicked(TImage image) {
				playCurrentNum();
			}
		}, Align.center);
	}
	/**
	 * True while the pen drawer animates; buttons, pens and drawing check it.
	 */
	boolean moving=false;
	/**
	 * Lowercase letters use rows 0 to 25 and uppercase rows 26 to 51, so uppercase letter 2 uses
	 * row 28.
	 */
	private int getStokeIndex(){
		return current_num+(isUpperCase?26:0);
	}
	/**
	 * Eight pens in a column, 62 px apart from y 458; the selected pen starts 35 px to the left.
	 */
	private void initPenGroup(){
		String[]penImageNames={"cred","corange","cyellow","cgreen","cblue","cdark","cviolet","cpink"};
		pensGroup=new Group();
		TImage penBg=new TImage(PopWindows.getRegion("case"));
		pensGroup.setSize(penBg.getWidth(), penBg.getHeight());
		pensGroup.addActor(penBg);
		for(int i=0;i<8;i++){
			final int penIndex=i;
		pensImages.add(new TImage(PopWindows.getRegion(penImageNames[i])).add(pensGroup).pos(70, 458-i*62).isButton(new TClickListener(){

			@Override
			public void onClicked(TImage image) {
				if(!moving)
					selectPen(penIndex);
			}
			
		},-1));
		}
		pensImages.get(selectColor).addAction(Actions.moveBy(-35, 0));
	}
	/**
	 * Reselecting the current pen does nothing. Otherwise the old pen slides back 35 and the new
	 * one out 35 over 0.2 s, then after 0.3 s the drawer closes 344 to the right and moving
	 * clears.
	 */
	private void selectPen(int index){
		if(selectColor==index) return;
		moving=true;
		if(selectColor>=0)
			pensImages.get(selectColor).addAction(Actions.moveBy(35,0,0.2f));
		selectColor=index;
		pensImages.get(selectColor).addAction(Actions.sequence(Actions.moveBy(-35,0,0.2f),Actions.delay(0.3f),new Action(){

			@Override
			public boolean act(float delta) {
				pensGroup.addAction(Actions.sequence(Actions.moveBy(344, 0,0.3f),new Action(){

					@Override
					public boolean act(float delta) {
						moving=false;
						return true;
					}
				}));
				return true;
			}}));
	}

	/**
	 * Logs the letter buttons' current positions, after the -30 offset, in the same nested-brace
	 * form as LetterPosition.
	 */
	private void printNumberPos(){
	String position="{";
		for(int i=0;i<letterImages.size();i++){
			position+="{"+(int)letterImages.get(i).getX()+","+(int)letterImages.get(i).getY()+"}";
			if(i<letterImages.size()-1) position+=",";
		}
		position+="}";
		Gdx.app.log("position", position);
	}

	TImage letterLabel;
	TImage isForImage;
	float duration=0;
	
	private void playCurrentNum(){
		MyUtils.playSound("eng"+getNumString(current_num+1));
	}
	
	private String getNumString(int i) {
		// Pads single digits for asset names: 7 gives "07", 12 gives "12".
		return i<10?"0"+i:i+"";
	}
	
	
	Texture ballTexture;

	/**
	 * A dot to be touched while tracing, sized to ballTexture; number is its place in the stroke.
	 */
	class NumberBall extends Actor {
		int number;

		public NumberBall(int num) {
			number = num;
			this.setSize(ballTexture.getWidth(), ballTexture.getHeight());
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// Drawn at its corner with the texture's own size, so actor scale and color are not
			// applied.
			batch.draw(ballTexture, getX(), getY());
		}

		public NumberBall addTo(Group gr) {
			gr.addActor(this);
			return this;
		}

		public NumberBall pos(float x, float y, int align) {
			this.setPosition(x, y, align);
			return this;
		}
	}
	
	/**
	 * Draws a region with the screen's custom shader and restores the batch's previous shader
	 * afterwards, so other actors are unaffected.
	 */
	public class WhiteImage extends Actor {

		TextureRegion mTexture;

		public WhiteImage(TextureRegion texture) {
			this.mTexture = texture;
			setSize(mTexture.getRegionWidth(), mTexture.getRegionHeight());
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			ShaderProgram tmp=batch.getShader();
			batch.setShader(program);
			// The scale is actor size over region size; a 100 px wide region in a 200 px wide
			// actor draws at scale 2.
			batch.draw(mTexture, getX(), getY(), 0, 0, mTexture.getRegionWidth(),
					mTexture.getRegionHeight(), getWidth()/mTexture.getRegionWidth(),
					getHeight()/mTexture.getRegionHeight(), 0);
			batch.setShader(tmp);
		}
	}
	
	ShaderProgram program;

	/**
	 * Compiles the shader pair used by WhiteImage; a failure is only logged, and the program is
	 * still kept and later disposed.
	 */
	public LevelScreen() {
		program = new ShaderProgram(Gdx.files.internal("vertex.glsl"),
				Gdx.files.internal("fragment.glsl"));
		if (!program.isCompiled()) {
			Gdx.app.error("compile error:", program.getLog());
		}
	}
}
