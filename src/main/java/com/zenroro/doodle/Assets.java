/*
 * Holds the game's shared fonts, atlases, sounds, spine data and level thumbnails in static
 * fields, loaded through one AssetManager. load queues the textures, the two atlases, the
 * background music and every sound in SoundsName. Once the manager has finished, getLoading,
 * getGameAtlas and getMusic copy the loaded objects into fields, so they must follow loading.
 * AlbumStore replaces and disposes entries in thumbTextures.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.SkeletonData;
import com.game.theflash.MyUtils;

import java.util.HashMap;

import var3d.net.center.freefont.FreeBitmapFont;
import var3d.net.center.freefont.FreePaint;

public class Assets {
	public static final String FONT_PATH="font/";
	public static BitmapFont font;

	public static AssetManager assetManager = new AssetManager();

	public static TextureAtlas mainAtlas;
	public static TextureAtlas menuAtlas;
	public static TextureAtlas words;
	public static TextureAtlas letter;

	public static TextureAtlas.AtlasRegion[] loading = new TextureAtlas.AtlasRegion[2];

	public static TextureAtlas.AtlasRegion back;


	public static TextureAtlas.AtlasRegion[] goldRegion = new TextureAtlas.AtlasRegion[6];

	public static FreeBitmapFont freeFont;

	public static BitmapFont fz24Font;
	public static Label.LabelStyle fz24Style;

	/**
	 * One slot per level, index = level − 1; a slot is null when that level has no s{n}.png
	 * progress thumbnail.
	 */
	public static Texture[] thumbTextures = new Texture[52];

	public static Music music_bgmain;
	public static Music music_menu;
	public static HashMap<String, Sound> allsounds = new HashMap<String, Sound>();
	public static Sound sound_btnDown;

	public static SkeletonData[] skeletonData=new SkeletonData[6];

	static final String SPINE_PATH="spine/";

	public static void load(){
		assetManager.load("main_bg.png",Texture.class);
		assetManager.load("menu.txt",TextureAtlas.class);
		assetManager.load("menu_bg.png",Texture.class);
		assetManager.load("main.txt", TextureAtlas.class);
		loadMusic();
		// Lets managed textures be reloaded through the manager after the graphics context is
		// lost.
		Texture.setAssetManager(assetManager);
	}

	public static void loadMusic(){
		assetManager.load("sounds/bgm.mp3",Music.class);
		loadSounds();
	}

	public static final String[] SoundsName={
			"button",
			"btnDown",
			"star",
			"ok",
			"effect_move",
			"correct",
			"wrong",
			"train"
	};

	public static void loadSounds(){
		for(int i=0;i<SoundsName.length;i++){
			assetManager.load("sounds/"+SoundsName[i]+".mp3",Sound.class);
		}
	}
	/**
	 * Each name maps to sounds/{name}.mp3, which must already be loaded.
	 */
	public static void getAllSounds(){
		for(int i=0;i<SoundsName.length;i++){
			allsounds.put(SoundsName[i], assetManager.get("sounds/"+SoundsName[i]+".mp3",Sound.class));
		}
		sound_btnDown=getSound("btnDown");
	}

	public static Sound getSound(String name){
		return allsounds.get(name);
	}

	public static final String[] role_name=new String[]{
				"boy1"
	};

	/**
	 * Needs menu.txt loaded, which isLoadingAtlasReady reports. Only levels with an existing
	 * s{n}.png get a texture; other slots keep their current value.
	 */
	public static void getLoading(){
		menuAtlas=assetManager.get("menu.txt",TextureAtlas.class);
		getMultRegion(menuAtlas,loading,"loading");
		back = menuAtlas.findRegion("back");
		for (int i = 1; i < 53; i++) {
			if (Gdx.files.local("s" + i + ".png").exists()) {
				Assets.thumbTextures[i - 1] = new Texture(Gdx.files.local("s" + i + ".png"));
			}
		}

		// Builds a size-60 font whose glyphs come from the characters in Settings.Default_Chars.
		Assets.freeFont=new FreeBitmapFont(new FreePaint(FONT_PATH+"kgb.ttf"));
		Assets.freeFont.setSize(60);
		Assets.freeFont.appendText(Settings.Default_Chars);
	}

	public static boolean isLoadingAtlasReady() {
		return assetManager.isLoaded("menu.txt");
	}

	public static void getGameAtlas(){
		mainAtlas = assetManager.get("main.txt",TextureAtlas.class);
	}

	/**
	 * 取图片数组 TextureRegion
	 * @param atlas 图集
	 * @param name 图片名称
	 * @param count 数组长度
	 * @return 返回TextureRegion[]
	 */
	public static TextureRegion[] getRegions(TextureAtlas atlas, String name, int count){
		return MyUtils.getSplitTextureRegions(atlas.findRegion(name), count);
	}

	/**
	 * First it tries the indexed region (name, i+offset). If there is none, it tries a region
	 * literally named name followed by the number. offset shifts the starting index. A slot stays
	 * null if neither lookup exists.
	 */
	public static void getMultRegion(TextureAtlas atlas,TextureAtlas.AtlasRegion[] region,String name, int len, int offset){
		for(int i=0;i<len;i++){
            // With name "loading" and offset 0, slot 0 first tries the indexed region ("loading",
            // 0), then a region named "loading0".
            region[i]=atlas.findRegion(name, i+offset);
			if(region[i]==null){
				region[i]=atlas.findRegion(name+(i+offset));
		    }
		}
	}

	public static void getMultRegion(TextureAtlas atlas,TextureAtlas.AtlasRegion[] region,String name){
		// Fills the whole array starting at index 0.
		getMultRegion(atlas,region,name,region.length, 0);
	}

	public static void getMultRegion(TextureAtlas atlas, TextureAtlas.AtlasRegion[] region, String name, int len){
		getMultRegion(atlas,region,name,len, 0);
	}



	public static void getMusic(){
		// Only the first call fetches the music and the sound map.
		if(music_bgmain!=null)return;
		music_bgmain=assetManager.get("sounds/bgm.mp3");
		getAllSounds();
	}

	public static Texture getTexture(String name){
		// The name is given without its extension: "main_bg" fetches main_bg.png, which must have
		// been loaded.
		return assetManager.get(name+".png",Texture.class);
	}

	public static void dispose(){
		if(music_bgmain!=null){
			music_bgmain.dispose();
		}
		if(music_menu!=null){
			music_menu.dispose();
		}
		// Both atlas fields are used without null checks, so getLoading and getGameAtlas must have
		// run first.
		menuAtlas.dispose();
		mainAtlas.dispose();
	}

}
