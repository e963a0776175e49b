package com.game.theflash;

import com.zenroro.doodle.AlbumScreen;
import com.zenroro.doodle.SelectScreen;

/** What the game asks of the platform it runs on (ads, pages, album, clipboard, reports). */
public interface IActivityRequestHandler {
	void initAd();

	void showBanner();

	void hideBanner();

	/** True once the platform lets the game leave its splash page. */
	boolean splashFinished();

	/** The Back key on the menu. */
	void esc();

	/** Page 0 user terms, 1 privacy, -1 feedback, -2 report. */
	void showPrivacy(int page);

	/** The channel of this build. */
	String getCommentKey();

	boolean isCommentOpen();

	void commentNow();

	void commentLater();

	void rate();

	boolean isChildMode();

	void setChildMode(boolean on);

	boolean isAdOpen();

	/** Plays a rewarded video for this level; true when it was started. */
	boolean playVideoAd(SelectScreen screen, int level);

	/** Saves the exported file to the album and reports through screen.onSavedToAlbum. */
	void saveToAlbum(String path, String name, AlbumScreen screen);

	void shareImage(String path, String name);

	void setSysClipboardText(String text);

	void gamePause(int state, int mode);

	void gameTime(String mode, int time);
}
