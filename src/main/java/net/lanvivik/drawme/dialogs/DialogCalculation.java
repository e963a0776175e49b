/*
 * Shows a one-digit addition question with four answer buttons and opens the settings stage only
 * when the right one is tapped. init builds the question label and the four labelled buttons once.
 * Each show picks new numbers, fills the labels and records the correct button in rightButton,
 * which the dialog's single click listener checks.
 */
package net.lanvivik.drawme.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import net.lanvivik.drawme.R;
import net.lanvivik.drawme.stages.StageSetting;

import var3d.net.center.VDialog;
import var3d.net.center.VGame;
import var3d.net.center.VLabel;

public class DialogCalculation extends VDialog {
    private Array<VLabel> labels = new Array<VLabel>();
    private Array<Button> buttons = new Array<Button>();
    private Button rightButton;
    private VLabel lab_quastion;
    private int firstNumber, secondNumber;

    public DialogCalculation(VGame game) {
        super(game);
    }

    @Override
    public void init() {
        setBackground(R.image.form_bg_9, 800, 500, 100);
        setHideActions(ActionType.POPUP);
        setShowActions(ActionType.POPUP);
        // Any click inside the dialog closes it and plays the click sound, so a wrong answer or a
        // tap on the background also dismisses it.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.removeDialog();
                game.playSound(R.sounds.button.click);
                if (event.getTarget() == rightButton) {
                    game.setStage(StageSetting.class);
                }
            }
        });

        lab_quastion = game.getLabel("2 + 6 = ?", "big").setColor(Color.valueOf("ac6007")).touchOff().setPosition(getWidth() * 0.5f, getHeight() - 100, Align.top).setAlignment(Align.center).show();

        // labels and buttons are filled at the same index, which show relies on to pair the
        // correct label with its button.
        for (int i = 0; i < 4; i++) {
            Button button = game.getButton(R.button.button_captcha).addClicAction().setPosition(60 + i * 180, 100).show();
            VLabel labanswer = game.getLabel("0", "big").setColor(Color.valueOf("ac6007")).touchOff().getActor();
            button.add(labanswer);
            labels.add(labanswer);
            buttons.add(button);
        }

    }

    @Override
    public void reStart() {

    }

    @Override
    public void show() {
        rightButton = null;
        firstNumber = MathUtils.random(0, 9);
        // The second number is capped at 9 minus the first, so the sum stays in 0..9 and is always
        // one of the ten candidate values below.
        secondNumber = MathUtils.random(0, 9 - firstNumber);

        int riteAnswer = firstNumber + secondNumber;
        lab_quastion.setText(firstNumber + " + " + secondNumber + " = ?");
        Array<Integer> array = Array.with(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // Removing the sum first keeps it out of the wrong choices, and removing each draw keeps
        // the four labels distinct; for 3 + 4 the pool is the nine values other than 7.
        array.removeValue((riteAnswer), false);
        for (VLabel actor : labels) {
            int answer = array.random();
            array.removeValue(answer, false);
            actor.setText(answer + "");
        }
        // One random slot, say 2, is overwritten with the sum and its button becomes the only one
        // that advances.
        int rand = MathUtils.random(0, 3);
        labels.get(rand).setText(riteAnswer + "");
        rightButton = buttons.get(rand);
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
