/*
 * Wraps a Spine skeleton in a scene2d Actor. init builds the skeleton, animation state and
 * renderer and starts the first animation; act advances and applies the animation each frame, and
 * draw renders it. Position, scale and colour changes on the actor are copied to the skeleton root
 * or slots. The no-argument constructor leaves skeleton null, so init must run before any of these
 * are used. backupRegions, changeToUserDraws and calculatingSlotLocations read or replace the
 * textures and bounds of region attachments.
 */
package net.lanvivik.drawme.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.util.HashMap;

import var3d.net.center.VGame;

public class SpineActor extends Actor {
	public AnimationState animationState; 
	public AnimationStateData animationStateData;
	public SkeletonRenderer renderer ;
	public Skeleton skeleton;
	/**
	 * Applied both when the skeleton JSON is read and to the actor size in init.
	 */
	public float scale = 1;
	/**
	 * Copies of the attachment regions, keyed by attachment name and filled by backupRegions.
	 */
	public HashMap<String, TextureAtlas.AtlasRegion> listRegion = new HashMap<String, TextureAtlas.AtlasRegion>();
	public boolean isLoop;
	/**
	 * Slot bounds keyed by slot name, filled by calculatingSlotLocations.
	 */
	public HashMap<String,Rectangle> slotBounds = new HashMap<String, Rectangle>();
	public SpineActor(SkeletonData skeletonData,boolean loop) {
		isLoop = loop;
		init(skeletonData);
	}
	public SpineActor(String pic,String spineName,boolean isLoop,float scale) {
		this.scale = scale;
		// The atlas comes from VGame by name. The scale is applied while reading, so bone
		// positions and attachment sizes are scaled.
		SkeletonJson json = new SkeletonJson(VGame.game.getTextureAtlas(pic));
		json.setScale(scale);
		SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(spineName));
		this.isLoop = isLoop;
		init(skeletonData);
	}
	public SpineActor(String pic,String spineName, float scale) {
		this(pic, spineName,false, scale);
	}
	public SpineActor(String pic,String spineName) {
		this(pic, spineName,false, 1);
	}
	public SpineActor() {}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void init(SkeletonData skeletonData) {
		renderer = new SkeletonRenderer();
		renderer.setPremultipliedAlpha(false);
		float x = 0,y = 0;
		if (skeleton != null) {
			x = skeleton.getX();
			y = skeleton.getY();
			skeleton = null;
		}
		animationState = null;
		animationStateData = null;
		skeleton = new Skeleton(skeletonData);
		animationStateData = new AnimationStateData(skeletonData);
		
		animationState = new AnimationState(animationStateData);
		animationState.setAnimation(0, animationState.getData().getSkeletonData().getAnimations()
				.get(0), isLoop);
		
		skeleton.setToSetupPose();
		skeleton.setPosition(x, y);
		setWidth(animationState.getData().getSkeletonData().getWidth()*scale);
		setHeight(animationState.getData().getSkeletonData().getHeight()*scale);
	}
	public void setPlayOnce() {
		animationState.addListener(new AnimationState.AnimationStateListener() {
			
			@Override
			public void start(AnimationState.TrackEntry entry) {
				
			}
			
			@Override
			public void interrupt(AnimationState.TrackEntry entry) {
				
			}
			
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
			
			}
			
			@Override
			public void end(AnimationState.TrackEntry entry) {
				
			}
			
			@Override
			public void dispose(AnimationState.TrackEntry entry) {
				
			}
			
			@Override
			public void complete(AnimationState.TrackEntry entry) {
			}
		});
	}
	/**
	 * Sets the mix only if both animations exist; unknown names are ignored without error.
	 */
	public void setMix(AnimationStateData stateData,String startName,String toName,float duration) {
		Animation animation = stateData.getSkeletonData().findAnimation(startName);
		Animation toAnimation = stateData.getSkeletonData().findAnimation(toName);
		if (animation!=null&&toAnimation!=null)
			stateData.setMix(animation, toAnimation, duration);
	}
	public void act(float dt) {
		super.act(dt);
		if (isVisible()) {
			// Uses the global frame delta capped at 1/30 s instead of dt, so a long frame moves
			// the animation at most 0.0333 s. When the actor is hidden the animation pauses, but
			// the root scale and world transform are still updated.
			animationState.update(Math.min(Gdx.graphics.getDeltaTime(),0.033333335f));
			animationState.apply(skeleton);			
		}
		skeleton.getRootBone().setScale(getScaleX(), getScaleY());
		skeleton.updateWorldTransform();
	}
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor());
		renderer.draw(batch, skeleton);
	}
	protected void positionChanged() {
		// The skeleton origin follows the actor's centre rather than its lower-left corner.
		skeleton.setPosition(getX(Align.center), getY(Align.center));
	}
	public void setColor(Color color) {
		super.setColor(color);
		// Overwrites every slot's own colour with the actor colour.
		for (Slot slot : skeleton.getSlots()) {
			slot.getColor().set(color);
		}
	}
	@Override
	public void setColor(float r, float g, float b, float a) {
		super.setColor(r, g, b, a);
		for (Slot slot : skeleton.getSlots()) {
			slot.getColor().set(r, g, b, a);
		}
	}
	public void setScale(float scale) {
		// act copies the actor scale onto the root bone every frame anyway, so the actor scale is
		// the value that counts.
		skeleton.getRootBone().setScale(scale);
		super.setScale(scale);
	}
	public void setScale(float scaleX, float scaleY) {
		skeleton.getRootBone().setScale(scaleX, scaleY);
		super.setScale(scaleX, scaleY);
	}
	public void setScaleX(float scaleX) {
		skeleton.getRootBone().setScaleX(scaleX);
		super.setScaleX(scaleX);
	}
	public void setScaleY(float scaleY) {
		skeleton.getRootBone().setScaleY(scaleY);
		super.setScaleY(scaleY);
	}
	public void calculatingSlotLocations(){
		for(Slot slot : skeleton.getSlots()){
			Attachment slotAttachment = slot.getAttachment();
			if (slotAttachment instanceof RegionAttachment) {
				RegionAttachment regionAttachment = (RegionAttachment) slotAttachment;
				// Refreshes the world vertices, then averages the points at indices 5/6 and 15/16.
				// The Rectangle's x and y therefore hold that midpoint, not a corner, and width
				// and height are the attachment's own size.
				regionAttachment.updateOffset();
				regionAttachment.updateWorldVertices(slot, false);
				float width = regionAttachment.getWidth();
				float height = regionAttachment.getHeight();
				float[] worldVertices = regionAttachment.getWorldVertices();
				float x1 = worldVertices[5];
				float y1 = worldVertices[6];
				float x2 = worldVertices[15];
				float y2 = worldVertices[16];
				Rectangle bound = new Rectangle((x1+x2)*0.5f, (y1+y2)*0.5f, width, height);
				slotBounds.put(slot.getData().getName(), bound);
			}
		}
	}
	public void setVisibleSlots(boolean isVisible){
		for(Slot slot : skeleton.getSlots()){
			// Changes only alpha, replacing any alpha set earlier through setColor.
			slot.getColor().a = isVisible?1:0;
		}
	}
	public void backupRegions(){
		for (Slot slot : skeleton.getSlots()) {
			Attachment slotAttachment = slot.getAttachment();
			if (slotAttachment instanceof RegionAttachment) {
				RegionAttachment attachment = (RegionAttachment)slotAttachment;
				TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) attachment.getRegion();
				// Stores a new AtlasRegion copy, so later setRegion calls on the live region do
				// not change the backup. Only the attachments active at the time are stored.
				listRegion.put(slotAttachment.getName(), new TextureAtlas.AtlasRegion(region));
			}
		}
	}
	public TextureRegion getRegion(String key){
		// Returns null for a key that was not backed up.
		return listRegion.get(key);
	}
	/**
	 * For each active region attachment, looks for keep_spines/<actor name>/<attachment name>.png
	 * under the same platform directory rule used when saving. Attachments without a file are
	 * skipped. The live region is changed in place, so call backupRegions first to keep the
	 * originals, and each call makes a new Texture.
	 */
	public void changeToUserDraws(){
		for (Slot slot : skeleton.getSlots()) {
			Attachment slotAttachment = slot.getAttachment();
			if (slotAttachment instanceof RegionAttachment) {
				RegionAttachment attachment = (RegionAttachment)slotAttachment;
				TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) attachment.getRegion();
                String path = "keep_spines/"+getName()+"/"+slotAttachment.getName()+".png";
                FileHandle file;
        		if (Gdx.app.getType()==Application.ApplicationType.Desktop) {
        			file = Gdx.files.external(".prefs/"+path);
        		}else{
        			file = Gdx.files.local(path);
        		}
                if (!file.exists()) {
					continue;
				}
                Texture texture = new Texture(file);
                TextureRegion textureRegion = new TextureRegion(texture);
                region.setRegion(textureRegion);
                attachment.setRegion(region);
			}
		}
	}
}
