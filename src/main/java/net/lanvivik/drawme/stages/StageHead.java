/*
 * Main menu listing four picture buttons in a scrolling column, one per pack of animals. The
 * constructor queues the animal texture atlases for loading. init builds the empty scroll pane,
 * and every show rebuilds its contents and restarts the background music. A tap stores the pack
 * index as "page" and switches to StageMenu, which reads that value.
 */
package net.lanvivik.drawme.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.drawme.R;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageHead extends VStage {
    private Table table;

    public StageHead(VGame game) {
        super(game, true);
        game.loadAll(TextureAtlas.class,
                R.spine.rhino,
                R.spine.cat,
                R.spine.pinguin,
                R.spine.fox,
                R.spine.zebra_atlas,
                R.spine.lamb,
                R.spine.seal,
                R.spine.dog_atlas,

                R.spine.zebra,
                R.spine.bear,
                R.spine.elephant_atlas,
                R.spine.hedgehog_atlas,
                R.spine.lion_atlas,
                R.spine.pelican,
                R.spine.turtle_atlas,
                R.spine.rabbit_atlas
        );
    }

    @Override
    public void init() {
        setBackground(R.background.main_menu_bg);

        table = new Table();
        table.top();
        // The pane is 749 px wide and full height, with its bottom-right corner 50 px in from the
        // stage's right edge.
        game.getScrollPane(table, Color.CLEAR).setSize(749, getHeight()).setPosition(getWidth() - 50, 0, Align.bottomRight).show();
    }


    @Override
    public void show() {
        game.playMusic(R.music.bgm);

        // Clearing first stops repeated shows from stacking duplicate rows.
        table.clearChildren();
        for (int i = 0; i < 4; i++) {
            Table tab = new Table();
            tab.padTop(40);
            // Button images are numbered from 1 while pack ids run 0..3, hence i + 1 here and id +
            // 1 in the sound path.
            Button button = game.getButton("menu/iap-pack_" + (i + 1) + ".png").addClicAction().getActor();
            tab.add(button);
            table.add(tab);
            table.row();
            game.save.getBoolean("isLock" + i);

            // A final copy of i is needed because the anonymous listener can only capture
            // effectively final locals.
            final int id = i;
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.playSound(R.sounds.button.click);
                    game.playSound("sounds/button/pack_" + (id + 1) + "_intro.mp3");
                    game.setUserData("page", id);
                    game.setStage(StageMenu.class);
                }
            });
        }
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
        // Back is forwarded to the listener's esc handler.
        game.var3dListener.esc();
    }

    @Override
    public void changing(float width, float height) {

    }

}
