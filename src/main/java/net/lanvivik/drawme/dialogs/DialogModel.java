/*
 * Offers two choices, draw and play, whose actions are handed in from outside through the game's
 * user data. show reads the two Runnable values under "run_draw" and "run_look", so they must be
 * stored before the dialog is shown. Either button closes the dialog before running its action.
 */
package net.lanvivik.drawme.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.drawme.R;

import var3d.net.center.VDialog;
import var3d.net.center.VGame;

public class DialogModel extends VDialog {
    private Runnable run_draw, run_look;

    public DialogModel(VGame game) {
        super(game);
    }

    @Override
    public void init() {
        setBackground(R.image.form_bg_9);
        setShowActions(ActionType.POPUP);

        game.getImage(R.button.button_draw).addClicAction().setPosition(getWidth() * 0.5f - 50, getHeight() * 0.5f, Align.right).show().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.removeDialog();
                // The draw action is posted to run on the render thread at a later frame rather
                // than inside this click, unlike the play action below, which runs at once.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        run_draw.run();
                    }
                });
            }
        });
        game.getImage(R.button.button_play).addClicAction().setPosition(getWidth() * 0.5f + 50, getHeight() * 0.5f, Align.left).show().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.removeDialog();
                run_look.run();
            }
        });
    }

    @Override
    public void reStart() {

    }

    @Override
    public void show() {
        run_draw = (Runnable) game.getUserData("run_draw");
        run_look = (Runnable) game.getUserData("run_look");
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void start() {

    }

}
