/*
 * Holds the game's fixed tuning tables and constants, and keeps the player's persistent state
 * (gold, diamonds, sound and music switches, level progress, per-level stars) in one libGDX
 * Preferences store. Every setter writes its value and flushes at once, so each change is saved
 * without a separate save call. The store is opened in the static initializer through Gdx.app, so
 * this class must not be loaded before the libGDX application exists.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

public class Settings {

	public static final int WIDTH = 1136;
	public static final int HEIGHT = 640;
	public static final int max_level = 80;
	public static final int RewardGolds[] = { 500, 1000, 1500, 2000, 2500 };

	/**
	 * Row i holds the rewards for the level range in days[i], and the column is the score (0 to
	 * 3), as read by getDamonds.
	 */
	public static final int damonds[][] = {
			{ 15, 30, 65, 90 },
			{ 50, 70, 120, 160 },
			{ 120, 160, 220, 300 },
	};
	public static final int piggyTime[] = { 0, 2, 4, 6 };
	public static final float ScoreRate[] = { 1, 1.2f, 1.5f };
	/**
	 * Inclusive level ranges that pick the row of damonds; together they cover levels 1 to 9 only.
	 */
	public static final int days[][] = { { 1, 3 }, { 4, 6 }, { 7, 9 }, };

	public static final float starNumRate[] = { 1, 1.5f, 2.2f };
	public static final int hpNeedTimes = 900;
	/**
	 * When true, getCurrentLevel reports max_level whatever is stored.
	 */
	static boolean DEBUG = false;

	public static final int GAME1 = 5;
	public static final int GAME2 = 5;
	public static final int GAME3 = 5;
	public static final int GAME4 = 5;

	public static final String FIRST_LOGIN = "first_login";
	public static final String CONTINUE_LOGIN_DAYS = "CONTINUE_LOGIN_DAYS";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	public static final String LAST_REWARD_NUM = "LAST_REWARD_NUM";

	public static final String ENDLESS_UNLOCK = "endless_unlock";
	public static final String CHALLENGE_UNLOCK = "challenge_unlock";

	public static final String MUSIC_ON = "music_on";
	public static final String SOUND_ON = "sound_on";
	public static final String CURRENT_LEVEL = "current_level";

	public static final String DIAMOND = "diamond";
	public static final String GOLD = "gold";
	public static final String LEVEL = "level";
	public static final String COMMENT = "comment";
	public static final String SHARED = "share";
	public static final String LEFT_COUNT = "left_count";
	public static final String HAS_BUY = "has_buy";

	public static final String SCORE_ENDLESS = "score_endless";

	public static final String SCORE_1min = "score_1min";
	public static final String SCORE_5min = "score_5min";
	public static final String SCORE_10min = "score_10min";

	/**
	 * The values 1, 2 and 4 are powers of two, so each has its own bit.
	 */
	public static final int GAME_PAUSE = 1;
	public static final int GAME_PASS = 2;
	public static final int GAME_FAIL = 4;

	public static final String FIRST_UNLOCK = "burger_first_";
	public static final String BURGER = "burger_";

	public static final String DiamondShopWindow = "Diamond_Shop";
	public static final String GoldShopWindow = "Gold_Shop";

	public static final String Default_Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

	/**
	 * Opened when the class is first loaded; every getter and setter below goes through this one
	 * store.
	 */
	public static Preferences prefs = Gdx.app.getPreferences("burger");
	public static Color bgColor = Color.valueOf("#F080BA");

	// Looks up the diamond reward for a level range (levels above 9 count as 9)
	public static int getDamonds(int level, int score) {
		// Example: level 5, score 2 falls in days[1] = {4,6} and returns damonds[1][2] = 120;
		// level 12, score 3 is clamped to 9, matches {7,9} and returns 300; level 0 or a score
		// above 3 returns 0.
		if (score <= 3) {
			if (level >= 9) {
				level = 9;
			}
			for (int i = 0; i < days.length; i++) {
				if (level >= days[i][0] && level <= days[i][1]) {
					return damonds[i][score];
				}
			}
		}
		return 0;
	}

	public static boolean isUnlock() {
		// Reads false until unlockMode has stored true under the same key.
		return prefs.getBoolean("mode4", false);
	}

	public static void unlockMode() {
		prefs.putBoolean("mode4", true).flush();
	}

	public static boolean getSound() {
		return prefs.getBoolean(Settings.SOUND_ON, true);
	}

	public static void setSound(boolean on) {
		prefs.putBoolean(Settings.SOUND_ON, on).flush();
	}

	public static boolean getMusic() {
		return prefs.getBoolean(Settings.MUSIC_ON, true);
	}

	public static void setMusic(boolean on) {
		prefs.putBoolean(Settings.MUSIC_ON, on).flush();
	}

	public static int getGold() {
		return prefs.getInteger(GOLD, 0);
	}

	public static int getDiamond() {
		return prefs.getInteger(DIAMOND, 0);
	}

	public static void setGold(int gold) {
		prefs.putInteger(GOLD, gold).flush();
	}

	public static boolean isFirstLevel() {
		// Defaults to true while nothing is stored under this key.
		return prefs.getBoolean("guide_first_level", true);
	}

	public static void setFirstLevel(boolean firstLevel) {
		prefs.putBoolean("guide_first_level", false).flush();
	}

	public static void addGold(int add) {
		// Reads the stored total and writes back the sum; a negative add lowers it, and an int sum
		// that overflows wraps around.
		prefs.putInteger(GOLD, add + getGold()).flush();
	}

	public static void setDiamond(int diamond) {
		prefs.putInteger(DIAMOND, diamond).flush();
	}

	public static void addDiamond(int add) {
		prefs.putInteger(DIAMOND, add + getDiamond()).flush();
	}

	public static int getCurrentLevel() {
		if (DEBUG) {
			return max_level;
		}
		// The key is "burger_current_level"; 0 is returned before any level has been saved.
		return prefs.getInteger(BURGER + CURRENT_LEVEL, 0);
	}

	public static void setCurrentLevel(int level) {
		prefs.putInteger(BURGER + CURRENT_LEVEL, level).flush();
	}

	public static int getLevelStar(int level) {
		// Stored per level under "levelstar_" plus the level number; an unplayed level reads 0.
		return prefs.getInteger("levelstar_" + level, 0);
	}

	public static void setLevelStar(int level, int score) {
		prefs.putInteger("levelstar_" + level, score).flush();
	}

	public static void setLevelExpense(int level, int expense) {
		// Expense and fee follow the same per-level key pattern as stars, under their own
		// prefixes.
		prefs.putInteger("levelexpense_" + level, expense).flush();
	}

	public static void setLevelFee(int level, int fee) {
		prefs.putInteger("levelfee_" + level, fee).flush();
	}

	public static int getMaxLevel() {
		return max_level;
	}
}
