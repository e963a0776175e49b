/*
 * A scene2d actor that shows and animates a Spine skeleton. It gets its skeleton data from the
 * shared Assets table by role index, from data passed in, or by loading an atlas and JSON file;
 * init then builds the renderer and animation state, starts the "happy" expression on track 0, and
 * starts two self-rescheduling timers that play blink and eye-movement animations on track 1. Each
 * frame, act advances and applies the animation while the actor is visible, and draw renders it
 * with a SkeletonRenderer. The position, color and scale overrides copy each change onto the
 * skeleton so the drawing follows the actor.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.game.theflash.MyUtils;

public class SpineActor extends Actor{

	public SkeletonRenderer renderer;
	public Skeleton skeleton;
	public AnimationState animationState;
	public AnimationStateData animationStateData;
	SkeletonData skeletonData;
	/** The atlas this actor loaded itself, from a path; null when it was given its skeleton data. */
	TextureAtlas atlas;
	/**
	 * Multiplies the skeleton data's width and height when sizing the actor and when centring the
	 * skeleton.
	 */
	float scale=1;
	
	/**
	 * Reused by every getBounds call, so callers that keep a result must copy it.
	 */
	Rectangle bounds=new Rectangle();
	int boundsOffset=15;
	
	/**
	 * Indexed by exp_index for track 0; entry 0 is started by init, and entry 4 is the blink
	 * played on track 1.
	 */
	final String[] animString={"happy","normal","unhappy","angry","eyeball"};
	/**
	 * Indexed by role_index; changeExp appends "1" or "2" to form the sound name.
	 */
	final String[] soundsName={"little_boy","little_girl","man",
								"old_man","girl","woman"};
	
	final String EYE="eye";
	int exp_index=0;
	
	/**
	 * Set only by the int constructor; with the other constructors it stays 0, so changeExp uses
	 * the first sound name.
	 */
	int role_index;
	
	public int getExpIndex()
	{
		return exp_index;
	}

	/**
	 * Example: index 2 plays "unhappy" on track 0 and the sound name with "1"; index -1 changes no
	 * animation but plays the sound name with "2"; an index below -1 does nothing.
	 */
	public void changeExp(int index)
	{
		exp_index=index;
		
		if(exp_index>=0)
		animationState.setAnimation(0, animString[exp_index], false);
		
		if(exp_index==2)
		{
			MyUtils.playSound(soundsName[role_index]+"1");
		}
		else if(exp_index==-1)
		{
			MyUtils.playSound(soundsName[role_index]+"2");
		}	
		
	}
	
	/**
	 * Builds no skeleton: the renderer, skeleton and animation state stay null until init runs.
	 */
	public SpineActor()
	{
		
	}
	
	public SpineActor(int index)
	{
		this.scale=1;
		role_index=index;
		this.skeletonData=Assets.skeletonData[role_index];
		init(skeletonData);
	}
	
	public SpineActor(SkeletonData skeletonData,float scale)
	{
		this.scale=scale;
		this.skeletonData=skeletonData;
		init(skeletonData);
	}
	
	public SpineActor(String atlasPath,String jsonPath,float scale)
	{
		this.scale=scale;
		// Kept in a field so dispose can release it; the other constructors leave it null.
		atlas = new TextureAtlas(Gdx.files.internal(atlasPath));
		SkeletonJson json = new SkeletonJson(atlas);
		// Set before reading so the loader scales the skeleton geometry as it builds the data.
		json.setScale(scale);
		skeletonData = json.readSkeletonData(Gdx.files.internal(jsonPath));
		init(skeletonData);
	}
	
	public SpineActor(String atlasPath,String jsonPath)
	{
		this(atlasPath,jsonPath,1.0f);
	}
	
	
	/**
	 * Each call adds another pair of blink and eye timer chains, so calling it twice on one actor
	 * doubles them.
	 */
	public void init(SkeletonData skeletonData)
	{
		renderer = new SkeletonRenderer();
		renderer.setPremultipliedAlpha(false); 
		this.skeleton = new Skeleton(skeletonData); 
		animationStateData = new AnimationStateData(skeletonData); 
		
		animationState = new AnimationState(animationStateData); 
		
		animationState.setAnimation(0, animString[0], false); 
		skeleton.setToSetupPose();
	
		// The skeleton's origin sits at half the scaled width, so the figure is centred
		// horizontally in the actor's box with its base at the actor's bottom.
		skeleton.setPosition(skeletonData.getWidth()*scale/ 2, 0);
		
		setSize(skeletonData.getWidth()*scale, skeletonData.getHeight() *scale);
		blink();	
		changeEyeballPos();
		
	}
	
	private void blink()
	{
		// Waits a random 3 to 6 seconds, plays the blink, then schedules the next delay; returning
		// true ends the current action, so only one link of the chain is pending at a time.
		addAction(Actions.delay(getRanTime(), new Action()
		{
			public boolean act(float delta) {
				animationState.setAnimation(1, animString[4], false); 
				blink();
				return true;
			}
		}));
	}	
	
	private void changeEyeballPos()
	{
		addAction(Actions.delay(getRanTime(), new Action()
		{
			public boolean act(float delta) {
				// Picks "eye1" to "eye7" (both ends included); it shares track 1 with the blink,
				// so whichever starts later replaces the other.
				animationState.setAnimation(1, EYE+MathUtils.random(1, 7), false); 
				changeEyeballPos();
				return true;
			}
		}));
	}
	
	
	
	public int getRanTime()
	{
		return MathUtils.random(3,6);
		
	}
	
	public void setPlayOnce()
	{
		// When an animation completes the actor is hidden, and act then stops updating the
		// skeleton; each call adds another listener.
		animationState.addListener(new AnimationState.AnimationStateListener() {
			public void start (AnimationState.TrackEntry entry) {
				
			}

			public void event (AnimationState.TrackEntry entry, Event event) {
				
			}

			public void end (AnimationState.TrackEntry entry) {
				
			}

			public void interrupt (AnimationState.TrackEntry entry) {
			}

			public void dispose (AnimationState.TrackEntry entry) {
			}

			public void complete (AnimationState.TrackEntry entry) {
				setVisible(false);
			}
		});
	}
	
	public void setMix(AnimationStateData stateData,String fromName,String toName,float duration)
	{
		Animation fromAnimation = stateData.getSkeletonData().findAnimation(fromName);
		Animation toAnimation = stateData.getSkeletonData().findAnimation(toName);
		// Returns without change when either name is missing from the skeleton data.
		if (fromAnimation == null || toAnimation == null) return;
		stateData.setMix(fromAnimation, toAnimation, duration);
	}
	
	public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
                // Capping the step at 1/30 second keeps a long stall from jumping the animation: a
                // delta of 0.5 advances it by only about 0.033 seconds.
                animationState.update(Math.min(delta, 1 / 30f));
                animationState.apply(skeleton);
                skeleton.updateWorldTransform();
        }
	}
	
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		// The cast requires the stage to draw with a PolygonSpriteBatch; any other Batch throws
		// ClassCastException.
		renderer.draw((PolygonSpriteBatch) batch, skeleton);
	}
	
	/**
	 * Releases the atlas loaded from a path, and must be called explicitly because Actor has no
	 * dispose.
	 */
	public void dispose() {
		if (atlas != null) atlas.dispose();
	}

	@Override
	protected void positionChanged() {
		// Repeats the half-width offset used in init, so the skeleton stays centred when the actor
		// moves.
		skeleton.setPosition(getX()+skeletonData.getWidth()*scale/2, getY());
	}
	
	public Rectangle getBounds(){
		// Adds the parent's position to give coordinates one level up and trims boundsOffset from
		// the bottom; for example, parent at (100,50), actor at (10,0) and height 200 give (110,
		// 65, width, 185). A parent is required.
		return bounds.set(
				getParent().getX()+getX(),
				getParent().getY()+getY()+boundsOffset,
				getWidth(),
				getHeight()-boundsOffset);
		
	}
	
	@Override
	public void setColor(Color color) {
		// Every slot gets the color so the tint reaches all attachments, not just the batch color
		// set in draw.
		super.setColor(color);
		for (Slot slot : skeleton.getSlots())
			slot.getColor().set(color);
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		super.setColor(r, g, b, a);
		for (Slot slot : skeleton.getSlots())
			slot.getColor().set(r, g, b, a);
	}

	@Override
	public void setScale(float scale) {
		// Scaling the root bone makes the drawn skeleton follow the actor's scale; the actor's
		// width and height are not changed.
		skeleton.getRootBone().setScale(scale);
		super.setScale(scale);
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		skeleton.getRootBone().setScale(scaleX, scaleY);
		super.setScale(scaleX, scaleY);
	}

	@Override
	public void setScaleX(float scaleX) {
		skeleton.getRootBone().setScaleX(scaleX);
		super.setScaleX(scaleX);
	}

	@Override
	public void setScaleY(float scaleY) {
		skeleton.getRootBone().setScaleY(scaleY);
		super.setScaleY(scaleY);
	}  
}
