/*
 * Settings screen with music and sound toggles, a row of labelled buttons and a back button to the
 * head stage. init builds every control once and attaches its click listener. show copies the
 * game's current music and sound flags into the two checkboxes each time the stage appears, so
 * they reflect changes made while the stage was hidden. The toggles write their checked state
 * straight back to the game.
 */
package net.lanvivik.drawme.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.drawme.R;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageSetting extends VStage {
    public StageSetting(VGame game) {
        super(game, true);
    }

    @Override
    public void init() {
        setBackground(R.background.settings_scene_bg);
        game.getImage(R.button.button_back).addClicAction().setPosition(20, getHeight() - 20, Align.topLeft).show().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.sounds.button.click);
                game.setStage(StageHead.class);
            }
        });

        // Controls are placed by fractions of the stage size: the toggles sit at 20% and 80% of
        // the width on the vertical middle, and the long button at 80% of the height.
        che_music = game.getCheckBox(R.button.button_music_on, R.button.button_music_off).setPosition(getRateX(0.2f), getRateY(0.5f), Align.center).show();
        che_music.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flag is stored before playMusic is called, so playMusic runs with the state
                // just chosen.
                game.setIsMusic(che_music.isChecked());
                game.playSound(R.sounds.button.click);
                game.playMusic(R.music.bgm);

            }
        });
        che_sound = game.getCheckBox(R.button.button_sound_on, R.button.button_sound_off).setPosition(getRateX(0.8f), getRateY(0.5f), Align.center).show();
        che_sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flag is set before the click sound plays, so switching sound off takes
                // effect on that same click.
                game.setIsSound(che_sound.isChecked());
                game.playSound(R.sounds.button.click);

            }
        });

        Button buttonRemoveAds = game.getButton(R.button.button_long).addClicAction().setPosition(getRateX(0.5f), getRateY(0.8f), Align.center).show();
        // The label is added as a child of the button so it is drawn centred on it and moves with
        // it.
        buttonRemoveAds.add(game.getLabel("Remove ADs").setColor(Color.valueOf("ac6007")).getActor());
        buttonRemoveAds.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.sounds.button.click);

            }
        });
        // The three mid buttons share a row at 20% of the height, at 18%, 50% and 82% of the
        // width.
        Button btn_rate = game.getButton(R.button.button_mid).addClicAction().setPosition(getRateX(0.18f), getRateY(0.2f), Align.center).show();
        btn_rate.add(game.getLabel("Rate us").setColor(Color.valueOf("ac6007")).getActor());
        btn_rate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.sounds.button.click);

            }
        });
        Button btnSendMail = game.getButton(R.button.button_mid).addClicAction().setPosition(getRateX(0.5f), getRateY(0.2f), Align.center).show();
        btnSendMail.add(game.getLabel("Send mail").setColor(Color.valueOf("ac6007")).getActor());
        btnSendMail.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.sounds.button.click);
            }
        });
        Button btnMoreGames = game.getButton(R.button.button_mid).addClicAction().setPosition(getRateX(0.82f), getRateY(0.2f), Align.center).show();
        btnMoreGames.add(game.getLabel("More games").setColor(Color.valueOf("ac6007")).getActor());
        btnMoreGames.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.sounds.button.click);
            }
        });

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

    /**
     * Kept as fields because show must reach them after init has created them.
     */
    private CheckBox che_music, che_sound;

    @Override
    public void show() {
        che_music.setChecked(game.isMusic());
        che_sound.setChecked(game.isSound());
    }
}
