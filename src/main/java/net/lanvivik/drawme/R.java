/*
 * Asset paths under src/main/resources, one constant per file the stages and dialogs name;
 * '-' in a file name is '_' in its constant, and spine constants are the skeletons' .atlas files.
 */
package net.lanvivik.drawme;

public final class R {
	public static final class background {
		public static final String main_menu_bg = "background/main_menu_bg.jpg";
		public static final String sc_pack_1_bg = "background/sc-pack_1-bg.jpg";
		public static final String settings_scene_bg = "background/settings_scene_bg.jpg";
	}

	public static final class button {
		public static final String button_back = "button/button_back.png";
		public static final String button_bkwd = "button/button_bkwd.png";
		public static final String button_bkwd_black = "button/button_bkwd_black.png";
		public static final String button_captcha = "button/button_captcha.png";
		public static final String button_draw = "button/button_draw.png";
		public static final String button_fwd = "button/button_fwd.png";
		public static final String button_fwd_black = "button/button_fwd_black.png";
		public static final String button_home = "button/button_home.png";
		public static final String button_long = "button/button_long.png";
		public static final String button_mid = "button/button_mid.png";
		public static final String button_music_off = "button/button_music_off.png";
		public static final String button_music_on = "button/button_music_on.png";
		public static final String button_play = "button/button_play.png";
		public static final String button_rhomb = "button/button_rhomb.png";
		public static final String button_sound_off = "button/button_sound_off.png";
		public static final String button_sound_on = "button/button_sound_on.png";
		public static final String button_square = "button/button_square.png";
		public static final String button_star = "button/button_star.png";
		public static final String eraser_active = "button/eraser_active.png";
		public static final String progress_bar_bg = "button/progress_bar_bg.png";
		public static final String progress_bar_fg = "button/progress_bar_fg.png";
	}

	public static final class image {
		public static final String brush_line = "image/brush_line.png";
		public static final String form_bg_9 = "image/form_bg_9.png";
	}

	public static final class json {
		public static final String animals = "json/animals.json";
	}

	public static final class music {
		public static final String bgm = "music/bgm.mp3";
		public static final String drawing_happy_indie_folk = "music/drawing_happy_indie_folk.mp3";
		public static final String drawing_happy_kids = "music/drawing_happy_kids.mp3";
		public static final String final_the_happy_music = "music/final_the_happy_music.mp3";
	}

	public static final class sounds {
		public static final class button {
			public static final String click = "sounds/button/click.mp3";
			public static final String gc_brush = "sounds/button/gc_brush.mp3";
			public static final String gc_eraser = "sounds/button/gc_eraser.mp3";
		}

		public static final class colors {
			public static final String gc_randomcolor = "sounds/colors/gc_randomcolor.mp3";
		}
	}

	public static final class spine {
		public static final String bear = "spine/bear.atlas";
		public static final String cat = "spine/cat.atlas";
		public static final String dog_atlas = "spine/dog.atlas";
		public static final String elephant_atlas = "spine/elephant.atlas";
		public static final String fox = "spine/fox.atlas";
		public static final String hedgehog_atlas = "spine/hedgehog.atlas";
		public static final String lamb = "spine/lamb.atlas";
		public static final String lion_atlas = "spine/lion.atlas";
		public static final String pelican = "spine/pelican.atlas";
		public static final String pinguin = "spine/pinguin.atlas";
		public static final String rabbit_atlas = "spine/rabbit.atlas";
		public static final String rhino = "spine/rhino.atlas";
		public static final String seal = "spine/seal.atlas";
		public static final String turtle_atlas = "spine/turtle.atlas";
		public static final String zebra = "spine/zebra.atlas";
		public static final String zebra_atlas = "spine/zebra.atlas";
	}
}
