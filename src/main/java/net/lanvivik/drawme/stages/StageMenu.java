/*
 * Shows the four animals of the pack chosen on the head stage as animated spine actors and starts
 * the game stage for the one tapped. The pack index comes from the "page" user data, which must be
 * present or unboxing it fails. names and points are indexed by page * 4 + slot. reStart resets
 * the background and drops the previous actors, and show rebuilds them.
 */
package net.lanvivik.drawme.stages;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import net.lanvivik.drawme.R;
import net.lanvivik.drawme.actors.SpineActor;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageMenu extends VStage {
    /**
     * Holds the actors added by show so reStart can remove exactly those.
     */
    private Array<SpineActor> spineActors = new Array<SpineActor>();

    public StageMenu(VGame game) {
        super(game, true);
    }

    @Override
    public void init() {
        setBackground(R.background.sc_pack_1_bg);
        Image buttonBack = game.getImage(R.button.button_home).addClicAction().setPosition(20, getHeight() - 20, Align.topLeft).show();
        buttonBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.sounds.button.click);
                game.setStage(StageHead.class);
            }
        });
    }

    @Override
    public void pause() {
    }

    @Override
    public void reStart() {
        // Background files are numbered from 1, so page 0 loads the pack 1 image.
        int page = (Integer) game.getUserData("page");
        bgList.clear();
        setBackground("background/sc-pack_" + (page + 1) + "-bg.jpg");

        for (SpineActor actor : spineActors) {
            actor.remove();
        }
        spineActors.clear();
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // Every named root child is removed, which covers the animal actors from an earlier show
        // since each is named after its animal.
        for (Actor a : getRoot().getChildren()) {
            if (a.getName() != null)
                a.remove();
        }

        int page = (Integer) game.getUserData("page");

        for (int i = 0; i < 4; i++) {
            // For page 2, slot 1 gives id 9, which selects "pelican" and position {900, 530}.
            final int id = page * 4 + i;
            final String name = names[id];
            final SpineActor actor = new SpineActor("spine/" + name + ".atlas", "spine/" + name + ".json", 0.15f);
            actor.setName(name);
            actor.changeToUserDraws();

            float[] ps = points[id];
            actor.setPosition(ps[0], ps[1], Align.center);
            actor.animationState.setAnimation(0, "final_idle", true);

            // Each animal waits its own delay, 3 s plus 1.2 s per slot (slot 3 waits 6.6 s), then
            // with even odds plays fun_1 or fun_2 once with a matching sound and queues the
            // looping idle animation to follow.
            actor.addAction(Actions.forever(Actions.delay(3f + i * 1.2f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (MathUtils.randomBoolean()) {
                        int rand = MathUtils.random(1, 2);
                        game.playSound("sounds/fun/" + name + "_fun_" + rand + ".mp3");
                        actor.animationState.setAnimation(0, "fun_" + rand, false);
                        actor.animationState.addAnimation(0, "final_idle", true, 0);
                    }
                }
            }))));

            addActor(actor);
            spineActors.add(actor);

            actor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.playSound(R.sounds.button.click);
                    // The animal name and its global id are stored for StageGame to read after the
                    // switch.
                    game.setUserData("animalName", name);
                    game.setUserData("gameId", id);
                    game.setStage(StageGame.class);
                }
            });
        }
    }

    private void createSpinein() {
        for (int i = 0; i < names.length; i++) {
            new SpineActor("spine/" + names[i] + ".atlas", "spine/" + names[i] + ".json").setName(names[i]);
        }
    }

    @Override
    public void back() {

    }

    @Override
    public void changing(float width, float height) {

    }

    @Override
    public void start() {
    }


    /**
     * Four names per pack, in slot order; the list must keep at least page * 4 + 4 entries for
     * every page the head stage can select.
     */
    private String[] names = {
            "rhino",
            "zebra",
            "lion",
            "elephant",
            "fox",
            "bear",
            "rabbit",
            "hedgehog",

            "pinguin",
            "pelican",
            "seal",
            "turtle",
            "dog",
            "lamb",
            "cat",
            "pig"
    };

    /**
     * The same four positions repeat for every pack, so each page uses an identical layout.
     */
    private float[][] points = {
            {400, 500},
            {900, 530},
            {450, 200},
            {950, 250},

            {400, 500},
            {900, 530},
            {450, 200},
            {950, 250},

            {400, 500},
            {900, 530},
            {450, 200},
            {950, 250},

            {400, 500},
            {900, 530},
            {450, 200},
            {950, 250}
    };
}
