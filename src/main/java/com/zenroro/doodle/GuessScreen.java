/*
 * Runs a memory pairs game on twelve face-down cards laid out in four columns and three rows. show
 * builds the stage and the cards once, and chuti deals six random letter numbers in pairs and
 * picks the card art and background colour for the round. Touching a card flips it and adds it to
 * lastOpenCards. Once two cards are open, a timed action sequence on the second card compares them
 * a second later and either pulses and voices the match or flips both back. One more second later
 * it opens the finish dialog if every card has stayed open, reporting the round time kept in
 * duration.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class GuessScreen implements Screen{
	MyStage stage;
	Image bgImage;
	Group cardGroup = new Group();
	ParticleActor particleActor = new ParticleActor();

	/**
	 * All twelve cards in deal order; chuti gives each one an entry from a twelve-entry pair list,
	 * so the card count and the pair count have to stay equal.
	 */
	ArrayList<Card> cardsArray = new ArrayList<Card>();
	/**
	 * Cards flipped in the current turn, at most two; while it holds two, further touches are
	 * ignored until the compare step clears it.
	 */
	ArrayList<Card> lastOpenCards = new ArrayList<Card>();
	/**
	 * Set by the compare step when the last pair completed the board, then read and reset one
	 * second later so the finish dialog opens once.
	 */
	boolean isSuccess = false;
	/**
	 * Art index from 0 to 8 set by chuti; changeCard appends it to the carda and cardb region
	 * names.
	 */
	int cardType = 0;
	/**
	 * Seconds spent on the current round, added up in render and reset when the finish dialog
	 * opens and when its Next starts the next round.
	 */
	float duration = 0;

	/**
	 * Background tints; chuti picks one at random each round.
	 */
	final Color [] bgColors = new Color[]{
	MyUtils.getColor(154, 216, 158),
	MyUtils.getColor(153, 200, 222),
	MyUtils.getColor(156, 231, 240),
	MyUtils.getColor(254, 254, 178),
	MyUtils.getColor(38, 192, 228)

	};
	@Override
	public void show() {
		stage = new MyStage(new PolygonSpriteBatch());
		Gdx.input.setInputProcessor(stage);
		bgImage = new Image(MyUtils.getRectColorDrawable(Settings.WIDTH, Settings.HEIGHT, Color.WHITE));
		stage.addActor(bgImage);

		new TImage(PopWindows.getRegion("cardunder")).add(stage).pos(0, -65);


		stage.addActor(cardGroup);
		// Added after cardGroup, so the star effects draw over the cards.
		stage.addActor(particleActor);
		
		new TImage(PopWindows.getRegion("btn_back")).pos(7, 530).add(stage).isButton(new TImage.TClickListener() {
			@Override
			public void onClicked(TImage tImage) {
				MyGame.mGame.setScreen(new MenuScreen());
			}
		},Align.center);


		for (int i = 0; i < 12; i++) {
			Card card = new Card();
			// Columns are 220 apart and rows 180 apart, so card 5 lands at (1*220+150, 1*180+90) =
			// (370, 270).
			card.setPosition(i%4*220+150,i/4*180+90);
			cardGroup.addActor(card);
			cardsArray.add(card);
		}

		chuti();
	}

	/**
	 * Loads a fresh copy of the star effect for each touch, with its images read from the particle
	 * folder. The point is the touch position plus the card's position, which places it in the
	 * card group's coordinates.
	 */
	private void startEffectAt(float x, float y) {
		ParticleEffect effct = new ParticleEffect();
		effct.load(Gdx.files.internal("particle/star.p"), Gdx.files.internal("particle"));
		effct.setPosition(x, y);
		particleActor.addParticle(effct);
		effct.start();
	}
	public void chuti(){
		// MathUtils.random(int) includes its bound, so cardType runs from 0 to 8 and the colour
		// index covers every entry of bgColors.
		cardType = MathUtils.random(8);
		bgImage.setColor(bgColors[MathUtils.random(bgColors.length-1)]);

		// pick six distinct letters out of 52, duplicate them into pairs and deal them at random
		Array<Integer> pool = new Array<Integer>();
		Array<Integer> pairs = new Array<Integer>();
		for (int i = 1; i < 53; i++) {
			pool.add(i);
		}
		// Removing each pick from pool keeps the six numbers distinct; the next loop copies them
		// so pairs holds each number twice.
		for (int i = 0; i < 6; i++) {
			pairs.add(pool.removeIndex(MathUtils.random(pool.size-1)));
		}
		for (int i = 0; i < 6; i++) {
			pairs.add(pairs.get(i));
		}

		// Each card takes a random remaining entry, so pairs is empty after the twelfth card;
		// changeCard runs first so the new backs match cardType.
		for (int i = 0; i < cardsArray.size(); i++) {
			cardsArray.get(i).changeCard();
			cardsArray.get(i).setNumber(pairs.removeIndex(MathUtils.random(pairs.size-1)));
		}
	}
	/**
	 * Reports the passed round and opens the success dialog; it is called from the second delayed
	 * step of a turn once every card is open.
	 */
	private void showFinishDialog() {
		MyUtils.playSound("correct");
		MyGame.mHandler.gamePause(Settings.GAME_PASS, 5);
		// The cast applies before the division, so 47.8 seconds becomes 47 and then 4.
		MyGame.mHandler.gameTime("mode5", (int)duration/10);
		duration = 0;

		Group group = new Group();
		group.addActor(PopWindows.getZhezhao());
		
		Group inner = new Group();
		TImage bgTImage = new TImage(PopWindows.getRegion("success_bg")).add(inner);
		inner.setSize(bgTImage.getWidth(), bgTImage.getHeight());
		MyUtils.setCenterOrigin(inner);
		// Centres the panel on x = 568 with its bottom at y = 100; the centred origin makes the
		// scaling grow from the middle.
		inner.setPosition(568-inner.getWidth()/2, 100);

		// The whole dialog, including the getZhezhao element, stays hidden for 0.5 seconds. The
		// panel is then shrunk to 0.1, shown, grown to 1.2 in 0.2 seconds and settled back to 1.0
		// in 0.1 seconds.
		group.setVisible(false);

		inner.addAction(Actions.sequence(Actions.delay(0.5f),Actions.scaleTo(0.1f, 0.1f),new Action() {
			public boolean act(float delta) {
				group.setVisible(true);
				return true;
			}
		},Actions.scaleTo(1.2f, 1.2f,0.2f,Interpolation.sine),Actions.scaleBy(-0.2f,-0.2f,0.1f,Interpolation.sine)));

		group.addActor(inner);
		stage.addActor(group);

		new TImage(PopWindows.getRegion("good")).add(inner).pos(274, 291);
		new TImage(PopWindows.getRegion("word_success")).pos(242, 208).add(inner);

		new TImage(PopWindows.getRegion("btn_next")).add(inner).pos(425, 70).isButton(new TImage.TClickListener() {
			@Override
			public void onClicked(TImage tImage) {
				// Starts the next round: close every card, then deal new letters and backs after the
				// flip's first 0.2 seconds, as the faces turn away, so no new letter shows on a
				// closing card. Each close() resets its card's close flag once the flip animation
				// finishes.
				for (int i = 0; i < cardsArray.size(); i++) {
					cardsArray.get(i).close();
				}
				cardGroup.addAction(Actions.sequence(Actions.delay(0.2f), new Action() {
					public boolean act(float delta) {
						chuti();
						return true;
					}
				}));
				// The time spent on the dialog is not the next round's.
				duration = 0;
				group.remove(); 
			}
		}, Align.center);
		new TImage(PopWindows.getRegion("btn_menu")).add(inner).pos(160, 70).isButton(new TImage.TClickListener() {
			public void onClicked(TImage tImage) {
				MyGame.mGame.setScreen(new MenuScreen());
			}
		}, Align.center);
	}
	private String getNumString(int i){
		// Pads to two digits, so 7 gives "07" and 12 gives "12", as the letter region and sound
		// names use.
		return (i<10)? ("0"+i):(i+"");
	}
	/**
	 * One card: carda is the back, cardb the front and numberImage the letter. close turns false
	 * on the touch that opens the card and true again only when a close flip ends, so matched
	 * cards keep it false for the rest of the round.
	 */
	class Card extends Group{
		int number;
		boolean close = true;
		TImage carda,cardb;
		TImage numberImage;
		public Card() {
			super();
			carda = new TImage(PopWindows.getRegion("carda0")).origonCenter().add(this);
			cardb = new TImage(PopWindows.getRegion("cardb0")).origonCenter().add(this).visiable(false);
			setSize(carda.getWidth(),carda.getHeight());

			// Starts hidden with a placeholder letter; setNumber swaps the region and open reveals
			// it.
			numberImage = new TImage(Assets.letter.findRegion("p01")).add(this).origonCenter().visiable(false).pos(getWidth()/2, getHeight()/2,Align.center);

			this.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Returning false leaves the touch unhandled while a pair waits to be
					// compared.
					if (lastOpenCards.size()>=2) {
						return false;
					}
					if (close) {
						MyUtils.playSound(Assets.sound_btnDown);
						startEffectAt(getX()+x, getY()+y);
						// Cleared before the flip so a second touch on the same card cannot add it
						// to lastOpenCards again.
						close = false;
						open();
						lastOpenCards.add(Card.this);
						if (lastOpenCards.size() == 2) {
							// The compare step runs after 1 second and the success check after
							// another second, giving the flips and the match pulse time to play.
							Card.this.addAction(Actions.sequence(Actions.delay(1),new Action(){
								@Override
								public boolean act(float delta) {
									if (lastOpenCards.get(0).number == lastOpenCards.get(1).number) {
										lastOpenCards.get(0).showMatched();
										lastOpenCards.get(1).showMatched();
										lastOpenCards.clear();

										// Matched cards never reset close, so the round is won
										// once no card in cardsArray has close set.
										boolean isAllOpen = true;
										for (int i = 0; i < cardsArray.size(); i++) {
											if (cardsArray.get(i).close) {
												isAllOpen = false;
												break;
											}
										}

										if (isAllOpen) {
											isSuccess = true;
										}
									}else{
										// Each card's close flag comes back only after its 0.4
										// second flip, so neither card can be touched again before
										// then.
										lastOpenCards.get(0).close();
										lastOpenCards.get(1).close();
										lastOpenCards.clear();
									}
									return true;
								}
							},Actions.delay(1),new Action(){
								@Override
								public boolean act(float delta) {
									if (isSuccess) {
										isSuccess = false;
										showFinishDialog();
									}
									return true;
								}
							}));
						}
					}
					return true;
				}
			});

		}
		public void showMatched(){
			playSound();
			// Pulses the letter up by 0.3 and back down over 0.6 seconds.
			numberImage.addAction(Actions.sequence(Actions.scaleBy(0.3f,0.3f,0.3f),Actions.scaleBy(-0.3f,-0.3f,0.3f)));
		}
		
		public void setNumber(int number){
			this.number = number;
			numberImage.setDrawable(new TextureRegionDrawable(Assets.letter.findRegion("p"+getNumString(number))));
		}
		
		public void playSound(){
			MyUtils.playSound("w"+getNumString(number));
		}
		public void open(){
			// Each face narrows to a tenth of its width in 0.2 seconds, swaps visibility at that
			// narrowest point and widens back in 0.2 seconds, which looks like a flip.
			carda.addAction(Actions.sequence(Actions.scaleBy(-0.9f, 0, 0.2f),Actions.visible(false),Actions.scaleBy(0.9f, 0, 0.2f)));
			cardb.addAction(Actions.sequence(Actions.scaleBy(-0.9f, 0, 0.2f),Actions.visible(true),Actions.scaleBy(0.9f, 0, 0.2f)));
			numberImage.addAction(Actions.sequence(Actions.scaleBy(-0.9f, 0, 0.2f),Actions.visible(true),Actions.scaleBy(0.9f, 0, 0.2f)));
		}
		private void close(){
			cardb.addAction(Actions.sequence(Actions.scaleBy(-0.9f, 0, 0.2f),Actions.visible(false),Actions.scaleBy(0.9f, 0, 0.2f)));
			carda.addAction(Actions.sequence(Actions.scaleBy(-0.9f, 0, 0.2f),Actions.visible(true),Actions.scaleBy(0.9f, 0, 0.2f)));
			// Runs as the last step of the letter's 0.4 second flip, so close is set only after
			// the whole flip.
			numberImage.addAction(Actions.sequence(Actions.scaleBy(-0.9f, 0, 0.2f),Actions.visible(false),Actions.scaleBy(0.9f, 0, 0.2f),new Action(){
				@Override
				public boolean act(float delta) {
					close = true;
					return true;
				}
			}));
		}
		public void changeCard(){
			// Changes only the art of both faces; which face is visible stays as it is.
			carda.setDrawable(PopWindows.getDrawable("carda"+cardType));
			cardb.setDrawable(PopWindows.getDrawable("cardb"+cardType));
		}
	}


	@Override
	public void render(float delta) {
		// Caps each frame at 1/30 second, so a 0.5 second stall advances actions and duration by
		// about 0.033 seconds.
		delta = Math.min(delta, 1/30f);
		stage.act(delta);
		duration += delta;

		stage.draw();
	}
	@Override
	public void hide() {
		// The stage and its batch are released whenever the screen is hidden; show builds new
		// ones.
		dispose();
	}
	@Override
	public void dispose() {
		stage.dispose();
		// The stage does not own the batch it was given, so it is released here.
		stage.getBatch().dispose();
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

}
