/*
 * Loading screen showing a progress bar built from a background image and a foreground image
 * centred on top of it. Both are created in the constructor, and act redraws the bar width every
 * frame.
 */
package net.lanvivik.drawme.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.drawme.R;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageLoad extends VStage {
    public StageLoad(VGame game) {
        super(game);
        setBackground(R.background.sc_pack_1_bg);

        img_bg = game.getImage(R.button.progress_bar_bg).setPosition(game.getCenterX(), getRateY(0.3f), Align.center).touchOff().show(this);
        // Centring on img_bg's vertical centre keeps the foreground aligned with the background
        // even if the background's position changes.
        img_top = game.getImage(R.button.progress_bar_fg).setPosition(game.getCenterX(), img_bg.getY(Align.center), Align.center).touchOff().show(this);
    }

    private Image img_bg, img_top;

    @Override
    public void act(float delta) {
        // VGame acts this stage with the loading progress, so only the horizontal scale follows
        // it; the height stays at 1. The stage's own actions run on the frame time.
        super.act(Gdx.graphics.getDeltaTime());
        img_top.setScale(delta, 1);
    }

    @Override
    public void init() {

    }

    @Override
    public void show() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void reStart() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void start() {

    }

    @Override
    public void back() {

    }

    @Override
    public void changing(float width, float height) {

    }

}
