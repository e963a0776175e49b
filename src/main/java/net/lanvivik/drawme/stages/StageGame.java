/*
 * Runs the drawing game, in which the player recolors an animal's Spine skeleton one slot at a
 * time and then plays with the finished animal. init builds the buttons and loads every animal's
 * list of draw blocks from the animals JSON. show either starts drawing through gameBegin or, when
 * a saved drawing exists, hands gameBegin and gameRewatch to DialogModel. tast is the step
 * machine: it advances step (the draw block) or select (the slot inside it) and hides the target
 * slot, and play zooms the SpineActor onto that slot and lays an ActorAttachment over it for
 * painting. The next arrow is enabled by the attachment's NextListener and the back arrow rewinds
 * through the prefTypes and prefSlots stacks. Once step passes the last block, over switches to
 * finished mode, where touches make the animal walk and three buttons trigger its final actions.
 */
package net.lanvivik.drawme.stages;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.util.HashMap;
import java.util.HashSet;

import net.lanvivik.drawme.R;
import net.lanvivik.drawme.actors.ActorAttachment;
import net.lanvivik.drawme.actors.ActorAttachment.NextListener;
import net.lanvivik.drawme.actors.SpineActor;
import net.lanvivik.drawme.dialogs.DialogModel;
import net.lanvivik.drawme.tools.AnimalDrawBlock;
import net.lanvivik.drawme.tools.AnimalEntry;

import var3d.net.center.VGame;
import var3d.net.center.VStage;
import var3d.net.center.json.JSONArray;
import var3d.net.center.json.JSONException;
import var3d.net.center.json.JSONObject;

public class StageGame extends VStage {
	private Image img_back;

	/**
	 * Round brush for erasing: a 40 by 40 RGBA pixmap holding a white circle of radius 20 centred
	 * in it, shared by every ActorAttachment that play creates.
	 */
	private Pixmap eraser;

	/**
	 * The nine color buttons in colorKeys order, so index 8 is the random button; each is also
	 * named after its color, so getRoot().findActor(name) finds it.
	 */
	private Array<Image> pens = new Array<Image>();
	/**
	 * Currently selected color button; it sits 50 px left of the right edge while the others stay
	 * centred on the edge, and every new selection first slides the old one back.
	 */
	private Image pen;
	/** The real colour setPenColor chose for the block, which play draws with. */
	private String penColor;
	private Image img_rubber;
	private Image img_handwriting;

	private Image img_star, img_cube, img_rhombus;

	/**
	 * Index 0 to 7 of the last concrete color chosen, read by getNextRandomPenId so a random pick
	 * never repeats it.
	 */
	public int prefId = 0;

	private HashMap<String, AnimalEntry> animals = new HashMap<String, AnimalEntry>();

	/**
	 * Index into animalEntry.drawBlocklList of the block being drawn; gameBegin sets it to -1 so
	 * the first tast lands on 0.
	 */
	private int step;
	private AnimalEntry animalEntry;

	private ActorAttachment actorAttachment;
	private SpineActor spineActor;

	/**
	 * Color keys shared by button images, sound files, streak pixmaps and the Colors table; only
	 * the first eight have a pixmap and a Colors entry, while the last one, random, stands for a
	 * pick among them.
	 */
	private String[] colorKeys = {"pink", "red", "orange", "yellow", "green", "blue", "dark-blue", "purple", "random"};

	/**
	 * Streak pixmaps used as pen tips, loaded in init for the eight concrete colors only.
	 */
	private HashMap<String, Pixmap> pixpens = new HashMap<String, Pixmap>();

	private CheckBox che_next, che_pref;
	/**
	 * When true, the next tast moves to the next block; when false, it moves to the next slot of
	 * the same block.
	 */
	private boolean isNextStep = true;
	/**
	 * Index, within the current block's slot list, of the slot being drawn.
	 */
	private int select;
	/**
	 * Slot names kept fully opaque while drawing: the animal's skipped slots plus every slot of
	 * blocks already reached; che_pref removes names so those slots hide again.
	 */
	private HashSet<String> skips = new HashSet<String>();
	/**
	 * Stack of slot names pushed by tast and popped by che_pref.
	 */
	private Array<String> prefSlots = new Array<String>();
	/**
	 * Records what one tast call did so che_pref can rewind: one is a single-slot block, two1 the
	 * first slot of a multi-slot block, and two2 a later slot of such a block.
	 */
	private enum Type {
		one,
		two1,
		two2
	}

	/**
	 * One Type per tast that reached a slot; the top is the slot now on screen, and the entry
	 * below it is the slot che_pref returns to.
	 */
	private Array<Type> prefTypes = new Array<StageGame.Type>();

	/**
	 * Zoom factor shared by play, over and the walking listener; play sets it per block and over
	 * sets it for the whole animal.
	 */
	private float scale = 1;

	public StageGame(VGame game) {
		super(game, true);
	}

	@Override
	public void init() {
		setBackground(Color.WHITE);

		img_back = game.getImage(R.button.button_back).addClicAction().setPosition(20, getHeight() - 20, Align.topLeft).show();
		img_back.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound(R.sounds.button.click);
				game.setStage(StageMenu.class);
			};
		});

		img_cube = game.getImage(R.button.button_square).addClicAction()
				.setPosition(getWidth() * .5f - 200, 20, Align.bottom)
				.setOrigin(Align.center).show();
		// Cube, star and rhombus are the finished-mode buttons; each plays final_action_3, _1 or
		// _2 with its sound. isPlaying drops clicks while one is running. The animation is set to
		// loop, but the listener clears itself on the first complete and calls overAnimation, so
		// the action plays once before returning to idle.
		img_cube.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (isPlaying) {
					return;
				}
				isPlaying = true;
				game.playSound("sounds/final_action/" + spineActor.getName() + "_final_action_3.mp3");
				// clearActions stops any walk move and the idle timer added by overAnimation
				// before the action starts.
				spineActor.clearActions();
				spineActor.animationState.clearListeners();
				spineActor.animationState.setAnimation(0, "final_action_3", true);
				spineActor.animationState.clearListeners();
				spineActor.animationState.addListener(new AnimationStateListener() {
					@Override
					public void event(TrackEntry entry, Event event) {}

					@Override
					public void end(TrackEntry entry) {}

					@Override
					public void complete(TrackEntry entry) {
						spineActor.animationState.clearListeners();
						overAnimation();
						isPlaying = false;
					}

					@Override
					public void start(TrackEntry entry) {}

					@Override
					public void interrupt(TrackEntry entry) {}

					@Override
					public void dispose(TrackEntry entry) {}
				});
			};
		});

		// Same pattern as the cube, using final_action_1; the star sits 200 px right of centre,
		// the cube 200 px left and the rhombus at centre.
		img_star = game.getImage(R.button.button_star).addClicAction()
				.setPosition(getWidth() * .5f + 200, pref().getY(), Align.bottom)
				.setOrigin(Align.center).show();
		img_star.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (isPlaying) {
					return;
				}
				isPlaying = true;
				game.playSound("sounds/final_action/" + spineActor.getName() + "_final_action_1.mp3");
				spineActor.clearActions();
				spineActor.animationState.clearListeners();
				spineActor.animationState.setAnimation(0, "final_action_1", true);
				spineActor.animationState.addListener(new AnimationStateListener() {
					@Override
					public void event(TrackEntry entry, Event event) {}

					@Override
					public void end(TrackEntry entry) {}

					@Override
					public void complete(TrackEntry entry) {
						spineActor.animationState.clearListeners();
						overAnimation();
						isPlaying = false;
					}

					@Override
					public void start(TrackEntry entry) {}

					@Override
					public void interrupt(TrackEntry entry) {}

					@Override
					public void dispose(TrackEntry entry) {}
				});
			};
		});

		img_rhombus = game.getImage(R.button.button_rhomb).addClicAction()
				.setPosition(getWidth() * .5f, pref().getY(), Align.bottom)
				.setOrigin(Align.center).show();
		img_rhombus.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (isPlaying) {
					return;
				}
				isPlaying = true;
				game.playSound("sounds/final_action/" + spineActor.getName() + "_final_action_2.mp3");
				spineActor.clearActions();
				spineActor.animationState.clearListeners();
				spineActor.animationState.setAnimation(0, "final_action_2", true);
				spineActor.animationState.addListener(new AnimationStateListener() {
					@Override
					public void event(TrackEntry entry, Event event) {}

					@Override
					public void end(TrackEntry entry) {}

					@Override
					public void complete(TrackEntry entry) {
						spineActor.animationState.clearListeners();
						overAnimation();
						isPlaying = false;
					}

					@Override
					public void start(TrackEntry entry) {}

					@Override
					public void interrupt(TrackEntry entry) {}

					@Override
					public void dispose(TrackEntry entry) {}
				});
			};
		});

		// The eraser button rests at x = -60, partly off the left edge, and slides in to x = 50
		// when active.
		img_rubber = game.getImage(R.button.eraser_active).setSize(self().getWidth() * .65f, self().getHeight() * .65f).addClicAction()
				.setPosition(-60, 0)
				.show();
		img_rubber.rotateBy(10);
		img_rubber.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound(R.sounds.button.gc_eraser);
				// Choosing the eraser slides the current pen back to the edge, hides the brush
				// stroke and puts the attachment into erase mode; pen keeps its value so
				// setPenColor can still move it later.
				pen.clearActions();
				pen.addAction(Actions.moveToAligned(getWidth(), pen.getY(), Align.bottom, .2f));
				img_rubber.clearActions();
				img_rubber.addAction(Actions.moveTo(50, 0, .2f));
				img_handwriting.setVisible(false);

				if (actorAttachment != null) {
					actorAttachment.isEraser = true;
				}
			};
		});

		eraser = new Pixmap(40, 40, Pixmap.Format.RGBA8888);
		eraser.setColor(Color.WHITE);
		eraser.fillCircle(20, 20, 20);

		// Brush stroke that marks the chosen color beside its button; it starts at the top-right
		// corner and ignores touches.
		img_handwriting = game.getImage(R.image.brush_line).touchOff().setColor(Color.RED).setPosition(getWidth(), getHeight()).show();

		// Stops one short of the end because there is no streak image for random.
		for (int i = 0;i < colorKeys.length - 1;i++) {
			pixpens.put(colorKeys[i], game.getPixmap("image/streak_" + colorKeys[i] + ".png"));
		}

		// Maps the color keys to libGDX colors for the Colors lookups; blue maps to CYAN and
		// dark-blue maps to BLUE.
		Colors.put("pink", Color.PINK);
		Colors.put("red", Color.RED);
		Colors.put("orange", Color.ORANGE);
		Colors.put("yellow", Color.YELLOW);
		Colors.put("green", Color.GREEN);
		Colors.put("blue", Color.CYAN);
		Colors.put("dark-blue", Color.BLUE);
		Colors.put("purple", Color.PURPLE);

		// Buttons are stacked down the right edge from the top, 82 px apart, with button i
		// top-aligned at height - 82 * i.
		for (int i = 0;i < 9;i++) {
			final int id = i;
			final Image img_pen = game.getImage("button/color-" + colorKeys[i] + ".png").setPosition(getWidth(), getHeight() - 82 * i,
					Align.top).show();
			img_pen.setName(colorKeys[i]);
			pens.add(img_pen);
			img_pen.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.playSound(R.sounds.button.gc_brush);

					// Selecting a color slides the eraser out, returns the old pen to the edge and
					// slides this one 50 px in.
					img_rubber.clearActions();
					img_rubber.addAction(Actions.moveTo(-60, 0, .2f));

					pen.clearActions();
					pen.addAction(Actions.moveToAligned(getWidth(), pen.getY(), Align.bottom, .2f));

					pen = img_pen;

					img_pen.clearActions();
					img_pen.addAction(Actions.moveToAligned(getWidth() - 50, img_pen.getY(), Align.bottom, .2f));

					// The random button (index 8) picks a concrete color different from prefId and
					// paints with it, while the random button itself stays the selected pen; the
					// stroke is placed beside the picked color's button, not beside the random
					// one.
					if (id == 8) {
						game.playSound(R.sounds.colors.gc_randomcolor);
						int id = getNextRandomPenId();
						Image image = pens.get(id);
						img_handwriting.setPosition(getWidth() - 100, image.getY(Align.center), Align.right);
						img_handwriting.setColor(Colors.get(image.getName()));
						if (actorAttachment != null) {
							actorAttachment.setColor(Colors.get(colorKeys[id]));
							actorAttachment.setPen(pixpens.get(colorKeys[id]));
						}
					} else {
						game.playSound("sounds/colors/gc_" + colorKeys[id] + ".mp3");
						// A direct choice is remembered as well, so the next random pick differs
						// from it.
						prefId = id;
						img_handwriting.setPosition(getWidth() - 100, img_pen.getY(Align.center), Align.right);
						img_handwriting.setColor(Colors.get(img_pen.getName()));

						if (actorAttachment != null) {
							actorAttachment.setColor(Colors.get(colorKeys[id]));
							actorAttachment.setPen(pixpens.get(colorKeys[id]));
						}
					}

					// Any color choice leaves erase mode.
					img_handwriting.setVisible(true);
					if (actorAttachment != null) {
						actorAttachment.isEraser = false;
					}
				};
			});
		}

		// Next arrow; tast disables it, and only the attachment's NextListener enables it again.
		che_next = game.getCheckBox(R.button.button_fwd_black, R.button.button_fwd).addClicAction().setPosition(0, getHeight() * .5f)
				.show();
		che_next.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.delayRun(.1f, new Runnable() {
					@Override
					public void run() {

					}
				});
				// Finishes the current slot and moves on.
				tast();
			};
		});

		che_pref = game.getCheckBox(R.button.button_bkwd_black, R.button.button_bkwd).addClicAction()
				.setPosition(0, pref().getY(), Align.topLeft)
				.show();
		// Rewinds to the previous slot. Both stack entries are popped because the tast at the end
		// pushes the previous slot again. Each case sets step and select so that tast's own
		// increment lands there: after one, step - 2 plus the increment gives step - 1; after
		// two1, select -1 plus one gives select 0 of this step; after two2, step - 1 with select 0
		// plus one gives the second slot of the previous step.
		che_pref.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.delayRun(.1f, new Runnable() {
					@Override
					public void run() {

					}
				});
				Type type = prefTypes.get(prefTypes.size - 2);

				prefTypes.pop();
				prefTypes.pop();
				if (type == Type.one) {
					step = step - 2;
					isNextStep = true;
				} else if (type == Type.two1) {
					select = -1;
					isNextStep = false;
				} else if (type == Type.two2) {
					step = step - 1;
					select = 0;
					isNextStep = false;
				}

				// Nulling the attachment here keeps tast from calling transcription on the
				// abandoned drawing.
				if (actorAttachment != null) {
					actorAttachment.remove();
					actorAttachment = null;
				}

				// Drops the newest slot names from skips so those slots are hidden again when
				// tast resets visibility: two, or one when returning to a later slot of a
				// multi-slot block, since that slot pushed none.
				for (int i = 0;i < (type == Type.two2 ? 1 : 2);i++) {
					skips.remove(prefSlots.pop());
				}

				tast();
			};
		});

		// Expected layout: AnimalManager.animalList[i].AnimalEntry holds animalName, a
		// space-separated skippedSlots string, an optional directionPositive and
		// drawBlocklList[j].AnimalDrawBlock. In each block, brushScale, zoom and slotNames are
		// required, and animName, voiceover, animationOnly, color, x and y are optional.
		String string = Gdx.files.internal(R.json.animals).readString();

		try {
			JSONObject jsonObject1 = new JSONObject(string);
			JSONArray animalList = jsonObject1.getJSONObject("AnimalManager").getJSONArray("animalList");

			for (int i = 0;i < animalList.length();i++) {
				AnimalEntry animalEntry = new AnimalEntry();
				jsonObject1 = animalList.getJSONObject(i).getJSONObject("AnimalEntry");
				animalEntry.animalName = jsonObject1.getString("animalName");
				// split(" ") always yields at least one element, so an empty string adds one empty
				// slot name.
				String[] skippedSlots = jsonObject1.getString("skippedSlots").split(" ");
				for (int j = 0;j < skippedSlots.length;j++) {
					animalEntry.skippedSlots.add(skippedSlots[j]);
				}
				if (jsonObject1.has("directionPositive")) {
					animalEntry.directionPositive = jsonObject1.getBoolean("directionPositive");
				}

				JSONArray drawBlocklList = jsonObject1.getJSONArray("drawBlocklList");

				for (int j = 0;j < drawBlocklList.length();j++) {
					JSONObject jsonObject = drawBlocklList.getJSONObject(j).getJSONObject("AnimalDrawBlock");
					AnimalDrawBlock block = new AnimalDrawBlock();
					if (jsonObject.has("animName")) {
						block.animName = jsonObject.getString("animName");
					}
					block.brushScale = jsonObject.getFloat("brushScale");
					if (jsonObject.has("voiceover")) {
						block.voiceover = jsonObject.getString("voiceover");
					}
					if (jsonObject.has("animationOnly")) {
						block.animationOnly = jsonObject.getBoolean("animationOnly");
					}
					block.zoom = jsonObject.getBoolean("zoom");

					String[] slotNames = jsonObject.getString("slotNames").split(" ");
					for (int k = 0;k < slotNames.length;k++) {
						block.slotNames.add(slotNames[k]);
					}

					if (jsonObject.has("color")) {
						block.color = jsonObject.getString("color");
					} else {
						// Blocks without a color use random, which setPenColor resolves again on
						// each visit.
						block.color = "random";
					}

					if (jsonObject.has("x")) {
						block.x = jsonObject.getInt("x");
					}
					if (jsonObject.has("y")) {
						block.y = jsonObject.getInt("y");
					}
					animalEntry.drawBlocklList.add(block);
				}
				animals.put(animalEntry.animalName, animalEntry);
			}
		} catch (JSONException e) {
			// A missing required key or a bad value throws here; parsing stops at that point,
			// animals already put stay in the map, and the remaining ones are not loaded.
			e.printStackTrace();
		}
	}

	// Picks one of the eight real colors, always different from the previous one
	private int getNextRandomPenId() {
		// Adding 1 to 7 and wrapping at 8 keeps the result in 0 to 7: prefId 6 plus 5 gives 11,
		// and minus 8 gives 3.
		int id = prefId + MathUtils.random(1, 7);
		if (id > 7) id -= 8;
		prefId = id;
		return id;
	}

	private void setPenColor(String id) {
		// random resolves to index 0 to 7, since colorKeys.length - 2 is 7 and MathUtils.random is
		// inclusive; prefId is left unchanged here.
		if (id.equals("random")) {
			id = colorKeys[MathUtils.random(0, colorKeys.length - 2)];
		}
		pen.clearActions();
		pen.addAction(Actions.moveToAligned(getWidth(), pen.getY(), Align.bottom, .2f));

		// Finds the button by the name set in init.
		pen = getRoot().findActor(id);
		penColor = id;

		pen.clearActions();
		pen.addAction(Actions.moveToAligned(getWidth() - 50, pen.getY(), Align.bottom, .2f));

		img_handwriting.setPosition(getWidth() - 100, pen.getY(Align.center), Align.right);
		img_handwriting.setColor(Colors.get(id));

		img_rubber.clearActions();
		// Shows that erase mode is off by sliding the eraser back out.
		img_rubber.addAction(Actions.moveTo(-60, 0, .2f));
	}

	@Override
	public void show() {
		// Shows the drawing controls and removes the root's listeners, which drops the walking
		// listener that over added.
		visibeControlUI(true);
		getRoot().clearListeners();

		// Resets every button to be centred on the right edge, then selects random by sliding it
		// 50 px in.
		for (Image pen : pens) {
			pen.clearActions();
			pen.setX(getWidth(), Align.center);
		}
		pen = getRoot().findActor("random");
		pen.addAction(Actions.moveBy(-50, 0, .2f));

		if (spineActor != null) {
			spineActor.remove();
		}

		if (actorAttachment != null) {
			actorAttachment.remove();
		}

		// A stored flag for this animal means a drawing exists, so gameBegin and gameRewatch are
		// stored under run_draw and run_look and DialogModel is shown; otherwise drawing starts
		// after 0.1 s.
		final String animalName = (String) game.getUserData("animalName");
		if (game.save.getBoolean("isHaveUserData_" + animalName)) {

			// postRunnable shows the dialog on a later frame, after show has returned.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.setUserData("run_draw", new Runnable() {
						@Override
						public void run() {
							gameBegin();
						}
					});
					game.setUserData("run_look", new Runnable() {
						@Override
						public void run() {
							gameRewatch();
						}
					});
					game.showDialog(DialogModel.class);
				}
			});
		} else {
			game.delayRun(.1f, new Runnable() {
				@Override
				public void run() {
					gameBegin();
				}
			});
		}
	}

	/**
	 * Builds a fresh SpineActor for the chosen animal and starts drawing at the first block.
	 */
	private void gameBegin() {
		if (spineActor != null) {
			spineActor.remove();
		}

		final int gameId = (Integer) game.getUserData("gameId");
		final String animal_name = (String) game.getUserData("animalName");
		spineActor = new SpineActor("spine/" + animal_name + ".atlas", "spine/" + animal_name + ".json", .2f);
		spineActor.setTouchable(Touchable.disabled);
		spineActor.setName(animal_name);
		spineActor.setOrigin(Align.center);
		spineActor.setPosition(getWidth() * .5f, getHeight() * .5f, Align.center);
		// Index 0 places the animal under all the buttons.
		getRoot().addActorAt(0, spineActor);
		// The empty track, the setup pose and act(0) apply the rest pose before
		// calculatingSlotLocations reads the slot positions.
		spineActor.animationState.setEmptyAnimations(0);
		spineActor.skeleton.setToSetupPose();
		spineActor.act(0);
		spineActor.calculatingSlotLocations();
		spineActor.backupRegions();
		animalEntry = animals.get(animal_name);
		isNextStep = true;
		// -1 together with isNextStep true makes the first tast advance to block 0, select 0.
		step = -1;
		if (actorAttachment != null) {
			actorAttachment.remove();
			actorAttachment = null;
		}
		actorAttachment = null;
		skips.clear();
		tast();

		// An even gameId gets the indie folk track and an odd one the kids track.
		game.playMusic(gameId % 2 == 0 ? R.music.drawing_happy_indie_folk : R.music.drawing_happy_kids);
	}

	/**
	 * Shows a saved drawing in finished mode: the same setup as gameBegin but with
	 * changeToUserDraws and no drawing steps, going straight to over.
	 */
	private void gameRewatch() {
		game.playMusic(R.music.final_the_happy_music);

		if (spineActor != null) {
			spineActor.remove();
		}

		if (actorAttachment != null) {
			actorAttachment.remove();
		}

		String animal_name = (String) game.getUserData("animalName");
		spineActor = new SpineActor("spine/" + animal_name + ".atlas", "spine/" + animal_name + ".json", .2f);
		spineActor.setName(animal_name);
		spineActor.changeToUserDraws();
		spineActor.setTouchable(Touchable.disabled);
		spineActor.setOrigin(Align.center);
		spineActor.setPosition(getWidth() * .5f, getHeight() * .5f, Align.center);
		getRoot().addActorAt(0, spineActor);
		spineActor.animationState.setEmptyAnimations(0);
		spineActor.skeleton.setToSetupPose();
		spineActor.act(0);
		spineActor.calculatingSlotLocations();

		animalEntry = animals.get(animal_name);
		over(animalEntry.directionPositive);
	}

	/**
	 * Advances to the next slot and sets it up for drawing; it is called by the next arrow, by the
	 * back arrow after rewinding, by the RIGHT key, by gameBegin and by animation listeners.
	 */
	public void tast() {
		// Both arrows stay disabled until play or the NextListener enables them again.
		che_next.setTouchable(Touchable.disabled);
		che_next.setChecked(false);

		che_pref.setTouchable(Touchable.disabled);
		che_pref.setChecked(false);

		// The finished attachment gets transcription before it leaves the stage.
		if (actorAttachment != null) {
			actorAttachment.transcription();
			actorAttachment.remove();
		}

		if (isNextStep) {
			step++;
			select = 0;
		} else {
			select++;
		}

		isNextStep = false;

		// Past the last block, the drawing is done.
		if (step > animalEntry.drawBlocklList.size - 1) {
			over(animalEntry.directionPositive);
			return;
		}
		final AnimalDrawBlock block  = animalEntry.drawBlocklList.get(step);
		setPenColor(block.color);

		// Hides every slot; the loop below then restores full alpha for skipped slots and for the
		// slots of earlier blocks.
		spineActor.setVisibleSlots(false);
		for (String skip : animalEntry.skippedSlots) {
			// face or eyes in skippedSlots expands to every slot whose name contains face, eye,
			// mouth, nose or smile.
			if (skip.equals("face") || skip.equals("eyes")) {
				for (Slot slot : spineActor.skeleton.getSlots()) {
					String slotName = slot.getData().getName();
					if (slotName.contains("face") || slotName.contains("eye") || slotName.contains("mouth") || slotName.contains("nose")
							|| slotName.contains("smile")) {
						skips.add(slotName);
					}
				}
			} else {
				skips.add(skip);
			}
		}

		for (String skip : skips) {
			Slot slot = spineActor.skeleton.findSlot(skip);
			if (slot != null) {
				slot.getColor().a = 1;
			}
		}

		final Array<Slot> defSlots = new Array<Slot>();
		final Vector2 defPoint = new Vector2();
		final Vector2 defSize = new Vector2();

		// The bounds start inverted at plus and minus the stage size, so the first slot rectangle
		// sets them.
		float minY = getHeight();
		float maxY = -getHeight();
		float minX = getWidth();
		float maxX = -getWidth();

		// Collects the block's slots, sums their rectangle x and y, and grows the bounding box
		// over all of them.
		for (String slot : block.slotNames) {
			defSlots.add(spineActor.skeleton.findSlot(slot));
			Rectangle rectangle = spineActor.slotBounds.get(slot);
			defPoint.add(rectangle.x, rectangle.y);
			skips.add(slot);
			minY = Math.min(minY, rectangle.y);
			maxY = Math.max(maxY, rectangle.y + rectangle.height);
			minX = Math.min(minX, rectangle.x);
			maxX = Math.max(maxX, rectangle.x + rectangle.width);
		}

		defSize.set(maxX - minX, maxY - minY);
		// Average position of the block's slots, later used as the zoom centre; for example,
		// rectangles at x 100 and 300 give 200.
		defPoint.scl(1f / defSlots.size);

		final Slot defSlot = defSlots.get(select);
		// Hides only the slot being drawn; the ActorAttachment is painted in its place.
		defSlot.getColor().a = 0;

		// Records the step for che_pref: a multi-slot block pushes all its slot names on its first
		// slot and nothing on later ones.
		if (defSlots.size == 1) {
			prefTypes.add(Type.one);
			prefSlots.add(defSlot.getData().getName());
		} else {
			if (select == 0) {
				prefTypes.add(Type.two1);
				for (Slot slot : defSlots) {
					prefSlots.add(slot.getData().getName());
				}
			} else {
				prefTypes.add(Type.two2);
			}
		}

		// An animationOnly block has nothing to draw: its animation plays, and the complete
		// listener calls tast again; without an animation, tast runs again at once.
		if (block.animationOnly) {
			if (block.animName != null && !block.animName.equals("")) {
				spineActor.animationState.setAnimation(0, block.animName, false);
				game.playSound("sounds/final_action/" + spineActor.getName() + "_" + block.animName + ".mp3");
				spineActor.act(0);
			} else {
				spineActor.animationState.clearListeners();
				if (select + 1 >= defSlots.size) {
					isNextStep = true;
				}
				tast();
				return;
			}
			isNextStep = true;
			spineActor.animationState.addListener(new AnimationStateListener() {
				@Override
				public void start(TrackEntry entry) {}

				@Override
				public void interrupt(TrackEntry entry) {}

				@Override
				public void event(TrackEntry entry, Event event) {}

				@Override
				public void end(TrackEntry entry) {}

				@Override
				public void dispose(TrackEntry entry) {}

				@Override
				public void complete(TrackEntry entry) {
					spineActor.animationState.clearListeners();
					if (select + 1 >= defSlots.size) {
						isNextStep = true;
					}
					tast();
				}
			});
		} else {
			// An intro animation plays only on a block's first slot, and play starts when it
			// completes; otherwise play starts at once. isNextStep is set on the block's last slot
			// so the next tast advances step.
			if (block.animName != null && !block.animName.equals("") && select == 0) {
				spineActor.animationState.setAnimation(0, block.animName, false);
				game.playSound("sounds/final_action/" + spineActor.getName() + "_" + block.animName + ".mp3");
				spineActor.act(0);
				spineActor.animationState.addListener(new AnimationStateListener() {
					@Override
					public void start(TrackEntry entry) {}

					@Override
					public void interrupt(TrackEntry entry) {}

					@Override
					public void event(TrackEntry entry, Event event) {}

					@Override
					public void end(TrackEntry entry) {}

					@Override
					public void dispose(TrackEntry entry) {}

					@Override
					public void complete(TrackEntry entry) {
						spineActor.animationState.clearListeners();
						play(defSlot, defPoint, defSize, block);
					}
				});
				if (select + 1 >= defSlots.size) {
					isNextStep = true;
				}
			} else {
				play(defSlot, defPoint, defSize, block);
				if (select + 1 >= defSlots.size) {
					isNextStep = true;
				}
			}
		}
	}

	/**
	 * Creates the drawing surface for one slot and zooms the animal onto its block. Only
	 * RegionAttachment slots get a surface; for any other kind nothing is created and the arrows
	 * stay disabled.
	 */
	private void play(final Slot defSlot, final Vector2 defPoint, final Vector2 defSize, final AnimalDrawBlock block) {
		Attachment attachment = defSlot.getAttachment();

		if (attachment instanceof RegionAttachment) {
			RegionAttachment regionAttachment = (RegionAttachment) attachment;
			TextureRegion region = spineActor.getRegion(attachment.getName());

			actorAttachment = new ActorAttachment(pixpens.get(penColor), eraser, regionAttachment);
			// When the attachment calls next, the next arrow becomes clickable and checked.
			actorAttachment.nextListener = new NextListener() {
				@Override
				public void next() {
					che_next.setTouchable(Touchable.enabled);
					che_next.setChecked(true);
				}
			};
			actorAttachment.setName(spineActor.getName());
			// Kept hidden until the zoom move finishes, so it appears already in place.
			actorAttachment.setVisible(false);
			actorAttachment.setColor(Colors.get(penColor));
			actorAttachment.brushScale = block.brushScale;
			addActor(actorAttachment);
			final Rectangle rectangle = spineActor.slotBounds.get(defSlot.getData().getName());

			// Regions packed rotated in the atlas are drawn rotated back by -90 degrees
			boolean ratate = false;
			if (region instanceof AtlasRegion) {
				ratate = ((AtlasRegion) region).rotate;
			}

			// Loads the slot's image from keep_spines/<animal>/<attachment name>.png.
			actorAttachment.setRegion("keep_spines/" + spineActor.getName() + "/" + attachment.getName() + ".png", ratate);
			actorAttachment.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning true makes the stage send the following drag events to this
					// listener; x and y are local to the attachment.
					actorAttachment.drawPen((int) x, (int) y);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					actorAttachment.drawPen((int) x, (int) y);
				}
			});

			// Fits the block's bounding box into 80% of the stage height and 60% of its width; for
			// example, a 1280 by 720 stage and a 200 by 100 box give min(5.76, 3.84) = 3.84.
			scale = Math.min(getHeight() / defSize.y * .8f, getWidth() / defSize.x * .6f);

			float width = rectangle.width * scale;
			float height = rectangle.height * scale;

			final float width_2 = getWidth() * .5f;
			final float height_2 = getHeight() * .5f;

			// Moves the spine centre so the block centre lands at stage centre after scaling: with
			// defPoint.x = width_2 + 100 and scale 2, x1 = width_2 - 200.
			float x1 = (-defPoint.x + width_2) * scale + width_2;
			float y1 = (-defPoint.y + height_2) * scale + height_2;

			spineActor.clearActions();

			// A rotated region takes swapped width and height so that, once turned, it covers the
			// slot's on-screen box.
			if (ratate) {
				actorAttachment.setSize(height, width);
				actorAttachment.setRotation(-90);
			} else {
				actorAttachment.setSize(width, height);
				actorAttachment.setRotation(0);
			}
			actorAttachment.setOrigin(Align.center);

			spineActor.addAction(Actions.scaleTo(scale, scale, .3f));
			spineActor.addAction(Actions.sequence(Actions.moveToAligned(x1, y1, Align.center, .3f), Actions.run(new Runnable() {

				@Override
				public void run() {

					actorAttachment.setVisible(true);

					// Maps the slot's rectangle position through the same offset from stage centre
					// and the same scale that the spine actor now has.
					actorAttachment
							.setPosition(spineActor.getX(Align.center) + (rectangle.x - width_2) * scale,
									spineActor.getY(Align.center) + (rectangle.y - height_2) * scale,
									Align.center);
					// Back is offered only from the second block onward.
					if (step > 0) {
						che_pref.setChecked(true);
						che_pref.setTouchable(Touchable.enabled);
					}

					if (block.voiceover != null && !block.voiceover.equals("")) {
						game.playSound("sounds/voiceover/" + animalEntry.animalName + "_" + block.voiceover + ".mp3");
					}
				}
			})));
		}
	}

	/**
	 * Switches to finished mode: shows all slots, fits the animal to 80% of the stage height,
	 * plays one final action and then lets touches steer it.
	 */
	private void over(final boolean directionPositive) {
		// visibeControlUI(false) would show the three buttons, so they are hidden again until
		// prefOverAnimation pops them in.
		visibeControlUI(false);
		img_cube.setVisible(false);
		img_rhombus.setVisible(false);
		img_star.setVisible(false);

		spineActor.setVisibleSlots(true);

		scale = getHeight() / spineActor.getHeight() * .8f;

		// Sign of the horizontal scale the animal uses when facing left; directionPositive flips
		// it.
		final float scaleX = directionPositive ? -scale : scale;

		spineActor.clearActions();
		spineActor.addAction(Actions.scaleTo(scale, scale, .3f));
		spineActor.addAction(Actions.sequence(Actions.moveToAligned(getWidth() * .5f, getHeight() * .5f, Align.center, .3f)));

		prefOverAnimation();

		// Replaces all root listeners with the walking listener below.
		getRoot().clearListeners();
		addListener(new InputListener() {

			// True while the walk animation and its looping sound are running, so dragging does
			// not restart them.
			private boolean isPlayMoveAnima = false;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Ignores touches until the opening action completes, and ignores touches on the
				// buttons so their own listeners handle them.
				if (!isCanTouch) return false;
				if (event.getTarget() == img_cube || event.getTarget() == img_rhombus
						|| event.getTarget() == img_star
						|| event.getTarget() == img_back) {
					return false;
				}

				// Distance to the touch as a fraction of the stage width; anything under 1% is
				// ignored. It also sets the walk time to 4 * t seconds, so crossing the full width
				// takes 4 s and a 320 px move on a 1280 px stage takes 1 s.
				float distance = Vector2.dst(spineActor.getX(Align.center), spineActor.getY(Align.center), event.getStageX(), event.getStageY());
				float t = distance / getWidth();
				if (t < .01f) {
					return false;
				}

				game.playSoundLoop("sounds/final_walk/" + spineActor.getName() + "_final_walk.mp3");

				spineActor.animationState.setAnimation(0, "final_walk", true);
				isPlayMoveAnima = true;

				isPlaying = false;
				spineActor.clearActions();
				spineActor.animationState.clearListeners();

				// Faces the touch: scaleX when it lies left of centre, -scaleX when it lies right.
				spineActor.setScale(event.getStageX() < spineActor.getX(Align.center) ? scaleX : -scaleX, scale);

				spineActor.addAction(Actions.sequence(Actions.moveToAligned(event.getStageX(), event.getStageY(), Align.center, 4 * t),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								overAnimation();
								isPlayMoveAnima = false;
							}
						})));

				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Releasing stops the walk where it is and returns to idle.
				if (!isCanTouch) return;
				spineActor.clearActions();
				spineActor.animationState.clearListeners();
				overAnimation();
				isPlayMoveAnima = false;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (!isCanTouch) return;
				if (event.getTarget() == img_cube || event.getTarget() == img_rhombus
						|| event.getTarget() == img_star
						|| event.getTarget() == img_back) {
					return;
				}
				float distance = Vector2.dst(spineActor.getX(Align.center), spineActor.getY(Align.center), event.getStageX(), event.getStageY());
				float t = distance / getWidth();
				if (t < .01f) {
					return;
				}

				// Each drag event retargets the move, but the walk animation and sound start only
				// once per walk.
				if (!isPlayMoveAnima) {
					game.playSoundLoop("sounds/final_walk/" + spineActor.getName() + "_final_walk.mp3");

					spineActor.animationState.setAnimation(0, "final_walk", true);
					isPlayMoveAnima = true;
				}

				isPlaying = false;
				spineActor.clearActions();
				spineActor.animationState.clearListeners();

				spineActor.setScale(event.getStageX() < spineActor.getX(Align.center) ? scaleX : -scaleX, scale);

				spineActor.addAction(Actions.sequence(Actions.moveToAligned(event.getStageX(), event.getStageY(), Align.center, 4 * t),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								overAnimation();
								isPlayMoveAnima = false;
							}
						})));
			}
		});
	}

	/**
	 * Blocks the three action buttons while an action plays; a touch that starts a walk clears it.
	 */
	private boolean isPlaying;
	/**
	 * Stays false until prefOverAnimation's action completes.
	 */
	private boolean isCanTouch = false;

	/**
	 * Plays one of final_action_1 to 3 once, then idles, enables touch and pops in cube, rhombus
	 * and star 0.3 s apart, each scaling from 0 to 1.2 to 1 while fading in.
	 */
	private void prefOverAnimation() {
		isCanTouch = false;
		isPlaying = true;
		int random = MathUtils.random(1, 3);
		game.playSound("sounds/final_action/" + spineActor.getName() + "_final_action_" + (random) + ".mp3");
		spineActor.animationState.setAnimation(0, "final_action_" + (random), false);
		spineActor.animationState.addListener(new AnimationStateListener() {
			@Override
			public void start(TrackEntry entry) {
			}

			@Override
			public void interrupt(TrackEntry entry) {
			}

			@Override
			public void event(TrackEntry entry, Event event) {
			}

			@Override
			public void end(TrackEntry entry) {
			}

			@Override
			public void dispose(TrackEntry entry) {
			}

			@Override
			public void complete(TrackEntry entry) {
				spineActor.animationState.clearListeners();
				overAnimation();
				isPlaying = false;
				isCanTouch = true;

				game.delayRun(0, new Runnable() {
					@Override
					public void run() {
						img_cube.clearActions();
						img_cube.setScale(0, 0);
						img_cube.setColor(1, 1, 1, 0);
						img_cube.setVisible(true);
						img_cube.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, .2f), Actions.scaleTo(1f, 1f, .1f)));
						img_cube.addAction(Actions.alpha(1, .3f));
					}
				});

				game.delayRun(.3f, new Runnable() {
					@Override
					public void run() {
						img_rhombus.clearActions();
						img_rhombus.setScale(0, 0);
						img_rhombus.setColor(1, 1, 1, 0);
						img_rhombus.setVisible(true);
						img_rhombus.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, .2f), Actions.scaleTo(1f, 1f, .1f)));
						img_rhombus.addAction(Actions.alpha(1, .3f));
					}
				});

				game.delayRun(.6f, new Runnable() {
					@Override
					public void run() {
						img_star.clearActions();
						img_star.setScale(0, 0);
						img_star.setColor(1, 1, 1, 0);
						img_star.setVisible(true);
						img_star.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, .2f), Actions.scaleTo(1f, 1f, .1f)));
						img_star.addAction(Actions.alpha(1, .3f));
					}
				});
			}
		});
	}

	/**
	 * Stops the walk loop sound, loops final_idle and adds a repeating timer that, half the time,
	 * plays final_fun once and queues idle after it. The delay is drawn once when the action is
	 * built, so each call repeats at one fixed interval between 2 and 3 s. The timer lives in the
	 * actor's actions, so clearActions stops it.
	 */
	private void overAnimation() {
		game.stopSound("sounds/final_walk/" + spineActor.getName() + "_final_walk.mp3");
		spineActor.animationState.setAnimation(0, "final_idle", true);
		spineActor.addAction(Actions.forever(Actions.delay(MathUtils.random(2f, 3f), Actions.run(new Runnable() {
			@Override
			public void run() {
				if (MathUtils.randomBoolean()) {
					game.playSound("sounds/final_fun/" + spineActor.getName() + "_final_fun.mp3");
					spineActor.animationState.setAnimation(0, "final_fun", false);
					spineActor.animationState.addAnimation(0, "final_idle", true, 0);
				}
			}
		}))));
	}

	/**
	 * true shows the drawing controls and hides the three finished-mode buttons; false does the
	 * reverse.
	 */
	private void visibeControlUI(boolean visibe) {
		che_pref.setVisible(visibe);
		che_next.setVisible(visibe);

		img_rubber.setVisible(visibe);
		img_handwriting.setVisible(visibe);
		for (int i = 0;i < 9;i++) {
			getRoot().findActor(colorKeys[i]).setVisible(visibe);
		}

		img_cube.setVisible(!visibe);
		img_rhombus.setVisible(!visibe);
		img_star.setVisible(!visibe);
	}

	@Override
	public boolean keyDown(int keycode) {
		// On desktop, RIGHT skips the current slot by running tast after 0.1 s.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			if (keycode == Keys.RIGHT) {
				game.delayRun(.1f, new Runnable() {
					@Override
					public void run() {
						tast();
					}
				});
			}
		}
		return super.keyDown(keycode);
	}

	@Override
	public void reStart() {
	}

	@Override
	public void changing(float width, float height) {
	}

	@Override
	public void start() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void back() {
	}
}
