/*
 * Runs four tap-to-answer quiz modes on one libGDX screen, chosen by the constructor's mode value.
 * show builds every mode's actors once into three groups, makes only the active mode's group
 * visible, and asks the first question through chuti1, chuti2 or chuti3. Each answer plays sounds
 * and animations through scene2d actions, then showFinishDialog reports pass or fail with the
 * elapsed time. Its next button clears the last answer's animations and asks a new question. The
 * fields targetNumber and targetIndex carry the current question between the question builders,
 * the click listeners and the dialog, and what they mean depends on the mode.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.ParticleActor;
import com.game.theflash.TImage;

public class GameScreen implements Screen {
    /**
     * Mode values are compared in show and in the finish dialog's next button. Any value other
     * than MODE1, MODE2 or MODE3 takes the picture variant of the first game, the same path as
     * MODE4.
     */
    public static final int MODE1 = 1;
    public static final int MODE2 = 2;
    public static final int MODE3 = 3;
    public static final int MODE4 = 4;
    /**
     * Card tints, indexed by card position modulo the array length, so each of the four cards gets
     * its own color.
     */
    final Color[] cardColor = new Color[]{
            MyUtils.getColor(130,134,95)  ,
            MyUtils.getColor(102,143,173) ,
            MyUtils.getColor(218,140,117) ,
            MyUtils.getColor(208,154,88) ,
    };

    /**
     * Background tints; each question picks one at random, so two questions in a row can share a
     * color.
     */
    final Color[] bgColors = new Color[]{
            MyUtils.getColor(154, 216, 158),
            MyUtils.getColor(153, 200, 222) ,
            MyUtils.getColor(156, 231, 240) ,
            MyUtils.getColor(254, 254, 178) ,
            MyUtils.getColor(38, 192, 228) ,
    };

    /**
     * Positions of the four cards of the first game, as x,y pairs in two columns by two rows.
     */
    final int [][]Game1CardPos=new int[][]{
            {200,355},
            {680,355},
            {200,100},
            {680,100},
    };
    /**
     * x,y positions shared by the four answer cards of the second and third games, all in one row.
     */
    final int [][]Game2CardPos=new int[][]{
            {101,112},
            {357,112},
            {615,112},
            {875,112},
    };

    MyStage stage;
    /**
     * Set by the constructor and read in show and in the next-button handler to choose which game
     * runs.
     */
    int mode = 1;
    Image bgImage;
    /**
     * Picks the atlas prefix "gl" or "gs" when numbers are drawn. chuti1 and chuti3 reroll it each
     * question; chuti2 leaves it as it was.
     */
    boolean isUpcase = true;
    /**
     * The right answer of the current question: the card value in the first game, the animal count
     * in the second, and the first carriage number in the third.
     */
    int targetNumber = 1;
    /**
     * Its meaning changes per mode and over time. In the second game chuti2 sets it to the animal
     * kind (1 to 20), and showResultAction then overwrites it with the right card's position. In
     * the first game showCorrectAction sets it to the right card's position. In the third game it
     * is the carriage (0 to 3) whose number is hidden.
     */
    int targetIndex = 0;
    Array<NumberActor> firstNumberArray = new Array<NumberActor>();
    Array<TImage> animalArray = new Array<TImage>();
    Array<NumImage> secondNumberArray = new Array<NumImage>();
    TImage targetAnimal;
    TImage correct;
    Group firstGameGroup = new Group();
    Group secondGameGroup = new Group();
    Group threeGameGroup = new Group();
    Array<NumImage> threeNumberArray = new Array<NumImage>();
    Train train;
    Smokes smokes = new Smokes();
    ParticleActor particleActor;
    /**
     * Seconds of play since the last finish dialog, accumulated in render and reset in
     * showFinishDialog.
     */
    float duration = 0;

    public GameScreen(int mode) {
        this.mode = mode;
    }

    @Override
    public void show() {
        // Shared flag set while this screen is live; dispose clears it.
        MyGame.inGame=true;
        // The stage gets a batch of its own, which dispose releases together with the stage.
        stage = new MyStage(new PolygonSpriteBatch());
        Gdx.input.setInputProcessor(stage);
        // A white full-screen rectangle whose actor color each question sets to a random tint; it
        // is kept in bgImage so the question builders can recolor it.
        stage.addActor(bgImage = new Image(MyUtils.getRectColorDrawable(Settings.WIDTH, Settings.HEIGHT, Color.WHITE)));
        new TImage(PopWindows.getRegion("cardunder")).add(stage).pos(0, -65);
        // The three groups are added before the back button, the particle actor and the check
        // mark, so those draw on top of all game content.
        stage.addActor(firstGameGroup);
        stage.addActor(secondGameGroup);
        stage.addActor(threeGameGroup);
        // Back returns to the menu; libGDX Game.setScreen calls hide on this screen, which
        // disposes it.
        new TImage(PopWindows.getRegion("btn_back")).pos(7, 530).add(stage).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage image) {
                MyGame.mGame.setScreen(new MenuScreen());
            }
        }, Align.center);
        // startEffectAt hands its effects to this actor. The actor is added after the game groups,
        // so the sparks draw over the cards.
        particleActor = new ParticleActor();
        stage.addActor(particleActor);
        // setNumber(i) here is what first creates each card's number image. setImageNumber relies
        // on that image already existing, so this loop must run before chuti1.
        for (int i = 0; i < 4; i++) {
            NumberActor numberActor = new NumberActor(i);
            numberActor.setPosition(Game1CardPos[i][0], Game1CardPos[i][1]);
            numberActor.setNumber(i);
            firstNumberArray.add(numberActor);
            firstGameGroup.addActor(numberActor);
        }
        // The check mark shown over the right answer starts transparent and hidden, and the next
        // button restores that state after each question.
        correct = new TImage(PopWindows.getRegion("correct")).add(stage).alpha(0).visiable(false).origonCenter();

        // Cards for the second game; each listener closes over its own card and number image. The
        // number passed to NumImage here is only a placeholder until chuti2 sets the real one.
        for (int i = 0; i < 4; i++) {
            final TImage cardImage = new TImage(PopWindows.getRegion("card")).add(secondGameGroup).color(cardColor[i % cardColor.length]).sizeScale(0.4f).origonCenter()
                    .pos(Game2CardPos[i][0],Game2CardPos[i][1]);
            final NumImage numberImage = (NumImage) new NumImage(i).sizeScale(0.4f).origonCenter().add(secondGameGroup)
                    .pos(cardImage.getX() + 27, cardImage.getY() + 17);
            numberImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Disabling the group blocks further taps until the finish dialog turns touch
                    // back on, so each question takes one answer.
                    secondGameGroup.setTouchable(Touchable.disabled);
                    MyUtils.playSound(Assets.sound_btnDown);
                    cardImage.addAction(Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f), Actions.scaleBy(-0.1f, -0.1f, 0.1f)));
                    // x and y are local to the tapped image, so adding its position gives a point
                    // in its parent's coordinates for the sparks.
                    startEffectAt(numberImage.getX() + x, numberImage.getY() + y);
                    // On a right card, its number starts a squash wobble, and the target animal
                    // plus every animal whose stored kind equals targetIndex pulse forever until
                    // the next button clears them.
                    if (numberImage.num == targetNumber) {
                        MyUtils.playSound("correct");
                        numberImage.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.1f, -0.1f, 0.2f), Actions.scaleBy(-0.1f, 0.1f, 0.2f))));
                        targetAnimal.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.2f, 0.2f, 0.3f), Actions.scaleBy(-0.2f, -0.2f, 0.3f))));
                        for (int i = 0; i < animalArray.size; i++) {
                            // This runs before showResultAction overwrites targetIndex with a card
                            // position, so here targetIndex still holds the animal kind set by
                            // chuti2. The cast needs every animal to carry a user object, and
                            // chuti2 provides one by calling changeAnimal on all ten slots.
                            if ((Integer) animalArray.get(i).getUserObject() == targetIndex) {
                                startEffectAt(animalArray.get(i).getX(Align.center), animalArray.get(i).getY(Align.center));
                                animalArray.get(i).addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.2f, 0.2f, 0.3f), Actions.scaleBy(-0.2f, -0.2f, 0.3f))));
                            }
                        }
                        showResultAction(true);
                    } else {
                        MyUtils.playSound("wrong");
                        // On a wrong card, the wiggle nets to zero rotation (20 - 40 + 20 degrees)
                        // and zero scale change. It takes 0.1 + 5 * 0.2 + 0.1 = 1.2 seconds before
                        // the result is shown.
                        numberImage.addAction(Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f),
                                Actions.repeat(5,
                                        Actions.sequence(Actions.rotateBy(20f, 0.05f), Actions.rotateBy(-40f, 0.1f), Actions.rotateBy(20f, 0.05f))),
                                Actions.scaleBy(-0.1f, -0.1f, 0.1f),
                                new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        showResultAction(false);
                                        return true;
                                    }
                                }
                        ));
                    }
                }
            });
            secondNumberArray.add(numberImage);
        }
        new TImage(PopWindows.getRegion("word_count")).add(secondGameGroup).pos(361, 541);
        // Animal 14 is only the first picture; chuti2 replaces it through changeAnimal before any
        // tap. targetAnimal shows which kind to count.
        targetAnimal = new TImage(getAnimal(14)).add(secondGameGroup).origonCenter().sizeScale(0.2f).pos(600, 538).origonCenter();
        // Ten animal slots in two rows of five; for example, i = 7 gives x = 150 + 2 * 172 = 494
        // and y = 230 + 1 * 150 = 380.
        for (int i = 0; i < 10; i++) {
            animalArray.add(new TImage(getAnimal(14)).add(secondGameGroup).sizeScale(0.4f).origonCenter()
                    .pos(150 + (i % 5) * 172, 230 + i / 5 * 150));
        }
        // The train is added to the third group before its cards, so the cards draw over it.
        train = new Train();
        threeGameGroup.addActor(train);
        // Cards for the third game; chuti3 sets their numbers each question.
        for (int i = 0; i < 4; i++) {
            final TImage cardImage = new TImage(PopWindows.getRegion("card")).add(threeGameGroup).color(cardColor[i % cardColor.length]).sizeScale(0.5f).origonCenter()
                    .pos(Game2CardPos[i][0],Game2CardPos[i][1]);
            final NumImage numberImage = (NumImage) new NumImage(1).sizeScale(0.5f).origonCenter().add(threeGameGroup)
                    .pos(cardImage.getX() + 32, cardImage.getY() + 17);
            numberImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // train.ready gates taps here instead of touchability. It is false while the
                    // train moves or a card is flying, so only one card can be in the air at a
                    // time.
                    if (train.ready) {
                        MyUtils.playSound(Assets.sound_btnDown);
                        cardImage.addAction(Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f), Actions.scaleBy(-0.1f, -0.1f, 0.1f)));
                        startEffectAt(numberImage.getX() + x, numberImage.getY() + y);
                        // The card's starting spot is saved so check can send it back after a
                        // wrong answer, or drop it there hidden after a right one.
                        final float startX = numberImage.getX();
                        final float startY = numberImage.getY();
                        train.ready = false;
                        // The empty carriage's number slot, converted from train-local to group
                        // coordinates by adding the train's position, since the card and the train
                        // share threeGameGroup as parent.
                        final float targetX = train.getX() + train.numArray.get(targetIndex).getX();
                        final float targetY = train.getY() + train.numArray.get(targetIndex).getY();
                        // Brings the flying card above the other cards in its group.
                        numberImage.toFront();
                        // The card grows by 1 in scale and back over 2 seconds while moving for 2
                        // seconds; after that, check judges it.
                        numberImage.addAction(
                                Actions.sequence(
                                        Actions.parallel(Actions.sequence(Actions.scaleBy(1, 1, 1), Actions.scaleBy(-1, -1, 1))
                                                , Actions.moveTo(targetX, targetY, 2)),
                                        new Action() {
                                            @Override
                                            public boolean act(float delta) {
                                                train.check(numberImage, startX, startY);
                                                return true;
                                            }
                                        }));
                    }
                }
            });
            threeNumberArray.add(numberImage);
        }
        // Only the active mode's group is visible; the others stay built but hidden.
        if (mode == MODE1) {
            firstGameGroup.setVisible(true);
            secondGameGroup.setVisible(false);
            threeGameGroup.setVisible(false);
            // isImage must be set before chuti1, which uses it to choose the value range and
            // whether numbers or pictures are drawn.
            isImage = false;
            chuti1();
        } else if (mode == MODE2) {
            firstGameGroup.setVisible(false);
            secondGameGroup.setVisible(true);
            threeGameGroup.setVisible(false);
            chuti2();
        } else if (mode == MODE3) {
            firstGameGroup.setVisible(false);
            secondGameGroup.setVisible(false);
            threeGameGroup.setVisible(true);
            chuti3();
        } else {

            // Any other mode, MODE4 included, runs the first game with pictures.
            firstGameGroup.setVisible(true);
            secondGameGroup.setVisible(false);
            threeGameGroup.setVisible(false);
            isImage = true;
            chuti1();
        }

    }

    /**
     * Marks the right card of the second game, speaks its number twice and then opens the finish
     * dialog. right only decides pass or fail in the dialog; the mark always lands on the right
     * card, even after a wrong tap.
     */
    public void showResultAction(final boolean right) {
        // Finds the card that holds targetNumber; chuti2 puts that value on exactly one card, so
        // the loop always breaks. From here on targetIndex is a card position, which the next
        // button uses to stop that card's wobble.
        for (int i = 0; i < secondNumberArray.size; i++) {
            if (secondNumberArray.get(i).num == targetNumber) {
                targetIndex = i;
                break;
            }
        }
        correct.setPosition(secondNumberArray.get(targetIndex).getX(Align.center), secondNumberArray.get(targetIndex).getY(Align.center), Align.center);
        correct.setVisible(true);
        // The scale is set before the fade-in; the next button puts it back to 1.
        correct.setScale(0.4f);

        // Fades in over 0.5 s, says the number, waits 1 s, says it again, waits 1 s, then opens
        // the dialog: about 2.5 s in all.
        correct.addAction(
                Actions.sequence(
                        Actions.alpha(1, 0.5f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                playNumSound(targetNumber);
                                return true;
                            }
                        }
                        , Actions.delay(1)
                        , new Action() {
                            @Override
                            public boolean act(float delta) {
                                playNumSound(targetNumber);
                                return true;
                            }
                        }
                        , Actions.delay(1)
                        , new Action() {
                            @Override
                            public boolean act(float delta) {
                                showFinishDialog(right);
                                return true;
                            }
                        }
                )
        );
        // The right card keeps a squash wobble until the next button clears its actions and resets
        // its scale.
        secondNumberArray.get(targetIndex).addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.1f, -0.1f, 0.2f), Actions.scaleBy(-0.1f, 0.1f, 0.2f))));
    }

    /**
     * True in the picture variant of the first game; read whenever values are shown and sounds are
     * chosen.
     */
    boolean isImage = false;

    /**
     * Builds a question for the first game: four different values for the cards, with one of them,
     * chosen at random, as the target.
     */
    private void chuti1() {
        isUpcase = MathUtils.randomBoolean();
        bgImage.setColor(bgColors[MathUtils.random(bgColors.length - 1)]);
        Array<Integer> tempArray = new Array<Integer>();
        Array<Integer> resultArray = new Array<Integer>();
        // Values run from 1 to maxShow - 1: 1 to 52 with pictures and 1 to 26 with numbers.
        int maxShow = isImage ? 53 : 27;
        for (int i = 1; i < maxShow; i++) {
            tempArray.add(i);
        }
        // Drawing without replacement from tempArray keeps the four card values distinct.
        for (int i = 0; i < 4; i++) {
            resultArray.add(tempArray.removeIndex(MathUtils.random(tempArray.size - 1)));
        }
        for (int i = 0; i < firstNumberArray.size; i++) {
            if (isImage) {
                firstNumberArray.get(i).setImageNumber(resultArray.get(i));
            } else {
                firstNumberArray.get(i).setNumber(resultArray.get(i));
            }
        }
        // random(3) is inclusive, so any of the four cards can hold the answer.
        targetNumber = resultArray.get(MathUtils.random(3));
        // The target is spoken at once and again one second later through actions on the group, so
        // the sounds follow stage time.
        firstGameGroup.addAction(Actions.sequence(
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (isImage) {
                            playImageNumSound(targetNumber);
                        } else {
                            playNumSound(targetNumber);
                        }
                        return true;
                    }
                },
                Actions.delay(1),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (isImage) {
                            playImageNumSound(targetNumber);
                        } else {
                            playNumSound(targetNumber);
                        }
                        return true;
                    }
                }));
    }

    /**
     * Builds a question for the second game: a random kind of animal to count, 0 to 10 copies of
     * it among ten slots, and four distinct answer numbers.
     */
    private void chuti2() {
        bgImage.setColor(bgColors[MathUtils.random(bgColors.length - 1)]);
        // Both bounds are inclusive, so the count is 0 to 10 and the animal kind is 1 to 20.
        targetNumber = MathUtils.random(0, 10);
        targetIndex = MathUtils.random(1, 20);
        Array<Integer> indexArray = new Array<Integer>();
        Array<Integer> showArray = new Array<Integer>();
        changeAnimal(targetAnimal, targetIndex);
        for (int i = 0; i < 10; i++) {
            indexArray.add(i);
        }
        // The copies take the last targetNumber slots. With a count of 3 they go in slots 9, 8 and
        // 7; with 10 every slot shows the target, and with 0 none does.
        for (int i = 0; i < targetNumber; i++) {
            showArray.add(indexArray.removeIndex(indexArray.size - 1));
        }
        for (int i = 0; i < showArray.size; i++) {
            changeAnimal(animalArray.get(showArray.get(i)), targetIndex);
        }
        // Each remaining slot gets another kind, rerolled until it differs from the target, so the
        // count on screen is exactly targetNumber. The other kinds may repeat.
        for (int i = 0; i < indexArray.size; i++) {
            int index = targetIndex;
            while (index == targetIndex) {
                index = MathUtils.random(1, 20);
            }
            changeAnimal(animalArray.get(indexArray.get(i)), index);
        }
        // One random card gets the answer. Each other card rerolls 0 to 10 until its value is not
        // yet in numArray, so all four numbers differ.
        int correctIndex = MathUtils.random(3);
        Array<Integer> numArray = new Array<Integer>();
        numArray.add(targetNumber);
        for (int i = 0; i < secondNumberArray.size; i++) {
            if (i == correctIndex) {
                secondNumberArray.get(i).setNumber(targetNumber);
            } else {
                int temp = targetNumber;
                while (numArray.contains(temp, false)) {
                    temp = MathUtils.random(10);
                }
                numArray.add(temp);
                secondNumberArray.get(i).setNumber(temp);
            }
        }
    }

    /**
     * Builds a question for the third game. The four carriages show targetNumber through
     * targetNumber + 3, the one at targetIndex is hidden, and one of the four cards holds the
     * hidden value.
     */
    public void chuti3() {
        isUpcase = MathUtils.randomBoolean();
        bgImage.setColor(bgColors[MathUtils.random(bgColors.length - 1)]);
        // With a start of 1 to 23 and an offset of 0 to 3, the hidden value stays within 1 to 26.
        // For example, 20 and 2 give carriages 20, 21, 22 and 23, with 22 hidden.
        targetNumber = MathUtils.random(1, 23);
        targetIndex = MathUtils.random(3);
        // change must run after targetNumber and targetIndex are set, because it reads both.
        train.change();
        int correctIndex = MathUtils.random(3);
        // The pool of wrong answers is 1 to 26 without the right value; drawing by removal keeps
        // the four cards distinct.
        Array<Integer> indexArray = new Array<Integer>();
        for (int i = 1; i < 27; i++) {
            if (targetNumber + targetIndex != i) {
                indexArray.add(i);
            }
        }
        for (int i = 0; i < 4; i++) {
            int num = 0;
            if (correctIndex == i) {
                num = targetNumber + targetIndex;
            } else {
                num = indexArray.removeIndex(MathUtils.random(indexArray.size - 1));
            }
            threeNumberArray.get(i).setNumber(num);
            // Shows again any card that check hid after a right answer.
            threeNumberArray.get(i).visiable(true);
        }
        // The train rolls in and only then sets ready, so cards can't be tapped before it stops.
        train.comein();

    }

    /**
     * Looks up an animal picture in the letter atlas by its two-digit index.
     */
    private TextureRegion getAnimal(int index) {
        return Assets.letter.findRegion("anim" + getNumString(index) + "b");
    }

    /**
     * Stores the kind as the user object so the second game's click handler can find the animals
     * that match the target.
     */
    private TImage changeAnimal(TImage image, int animalIndex) {
        image.setDrawable(new TextureRegionDrawable(getAnimal(animalIndex)));
        image.setUserObject(animalIndex);
        return image;
    }

    /**
     * Plays a number's sound named by the same two-digit scheme; for example, 7 becomes "eng07".
     */
    private void playNumSound(int num) {
        MyUtils.playSound("eng" + getNumString(num));
    }

    /**
     * Sound for the picture variant; for example, 7 becomes "w07".
     */
    private void playImageNumSound(int num) {
        MyUtils.playSound("w" + getNumString(num));
    }

    /**
     * Reports the result and play time, then builds a modal popup. Its next button asks a new
     * question in the same mode, and its menu button leaves the screen.
     */
    private void showFinishDialog(boolean right) {
        if (right) {
            MyGame.mHandler.gamePause(Settings.GAME_PASS, mode);
        } else {
            MyGame.mHandler.gamePause(Settings.GAME_FAIL, mode);
        }
        // The cast binds before the division, so whole seconds are divided by ten: 37.8 s becomes
        // 37 / 10 = 3.
        MyGame.mHandler.gameTime("mode" + mode, (int) duration / 10);
        duration =0;
        // container holds the overlay from PopWindows.getZhezhao and the popup, so removing it in
        // the next button removes both.
        final Group container = new Group();
        container.addActor(PopWindows.getZhezhao());
        Group bgGroup = new Group();
        TImage bgImage = new TImage(PopWindows.getRegion("success_bg")).add(bgGroup);
        bgGroup.setSize(bgImage.getWidth(), bgImage.getHeight());
        MyUtils.setCenterOrigin(bgGroup);
        // Centers the popup horizontally on x = 568, 100 units above the bottom.
        bgGroup.setPosition(568 - bgGroup.getWidth() / 2, 100);

        // The popup stays hidden for the first 0.5 s. It then appears at scale 0.1, grows to 1.2
        // in 0.2 s and settles back to 1.0 in 0.1 s.
        container.setVisible(false);
        bgGroup.addAction(
                Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.scaleTo(0.1f, 0.1f), new Action() {
                            @Override
                            public boolean act(float delta) {
                                container.setVisible(true);
                                // Touch on both tap groups returns only when the popup appears;
                                // the third game relies on train.ready instead.
                                firstGameGroup.setTouchable(Touchable.enabled);
                                secondGameGroup.setTouchable(Touchable.enabled);
                                return true;
                            }
                        }, Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine),
                        Actions.scaleBy(-0.2f, -0.2f, 0.1f, Interpolation.sine)));
        container.addActor(bgGroup);
        stage.addActor(container);
        if (right) {
            new TImage(PopWindows.getRegion("good")).add(bgGroup).pos(274, 291);
            new TImage(PopWindows.getRegion("word_success")).pos(242, 208).add(bgGroup);
        } else {
            new TImage(PopWindows.getRegion("word_fail")).add(bgGroup).pos(250, 226);
        }
        // Next clears the last answer's leftovers for the current mode and asks a new question.
        // The first game stops the wobble on the card at targetIndex, which showCorrectAction set.
        new TImage(PopWindows.getRegion("btn_next")).add(bgGroup).pos(425, 70).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage image) {
                container.remove();
                correct.alpha(0).scale(1).visiable(false);
                if (mode == MODE1) {
                    firstNumberArray.get(targetIndex).reset();
                    isImage = false;
                    chuti1();
                } else if (mode == MODE2) {
                    // Clears the endless pulses started by the right answer and puts scales back
                    // to 1 before chuti2 repaints the slots.
                    targetAnimal.scale(1).clearActions();
                    for (int i = 0; i < animalArray.size; i++) {
                        animalArray.get(i).scale(1).clearActions();
                    }
                    secondNumberArray.get(targetIndex).scale(1).clearActions();
                    chuti2();
                } else if (mode == MODE3) {
                    chuti3();
                } else {
                    firstNumberArray.get(targetIndex).reset();
                    isImage = true;
                    chuti1();
                }
            }
        }, Align.center);
        // Like the back button, switching screens makes libGDX call hide, which disposes this
        // screen.
        new TImage(PopWindows.getRegion("btn_menu")).add(bgGroup).pos(160, 70).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage image) {
                MyGame.mGame.setScreen(new MenuScreen());
            }
        }, Align.center);

    }

    /**
     * Pads a value to two digits for asset names: 7 gives "07", 12 gives "12" and 0 gives "00".
     */
    private String getNumString(int i) {
        return (i < 10 ? "0" + i : i + "");
    }

    /**
     * The third game's train is a Group of images with four carriages, each with a number slot. It
     * rolls in from the right edge, checks a dropped card and rolls out to the left.
     */
    class Train extends Group {
        Array<TImage> carriageArray = new Array<TImage>();
        Array<TImage> gangArray = new Array<TImage>();
        /**
         * False while the train moves or a card is in flight. It becomes true when the train stops
         * in comein and when a wrong card has flown back.
         */
        boolean ready = false;
        public Array<NumImage> numArray = new Array<NumImage>();
        /**
         * Carriage offsets inside the train, one x,y pair per carriage.
         */
        final int [][]trainPos=new int[][]{
                {253,-6},
                {471,-6},
                {690,-6},
                {908,-6},
        };
        /**
         * The second wheel image, which spins three turns during each 4 s move.
         */
        TImage baihuan;

        public Train() {
            // The pump bobs 15 units up and back every 0.4 s and releases a smoke puff at the top
            // of each bob.
            final TImage tumpImage = new TImage(PopWindows.getRegion("gametrainpump")).add(this).pos(52, 70);
            tumpImage.addAction(
                    Actions.forever(
                            Actions.sequence(
                                    Actions.moveBy(0, 15, 0.2f),
                                    new Action() {
                                        @Override
                                        public boolean act(float delta) {
                                            final PoolImage smoke = smokes.obtain();
                                            // The puff goes into threeGameGroup, not the train, so
                                            // it stays put while the train moves. Adding the
                                            // train's position turns the pump's local coordinates
                                            // into group coordinates.
                                            smoke.add(threeGameGroup).pos(tumpImage.getX(Align.center) + getX(), tumpImage.getTop() - 30 + getY(), Align.bottom);
                                            // Over 1.5 s the puff rises 180 units, grows from
                                            // scale 0.5 to 1.2 and fades out.
                                            smoke.addAction(Actions.parallel(Actions.scaleBy(0.7f, 0.7f, 1.5f), Actions.alpha(0, 1.5f), Actions.sequence(Actions.moveBy(0, 180f, 1.5f), new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    // The smoke leaves the group and is returned to the
                                                    // pool once it has risen and faded. The pool's reset
                                                    // undoes the scale and alpha changes so reused puffs
                                                    // start fresh.
                                                    smoke.remove();
                                                    smokes.free(smoke);
                                                    return true;
                                                }
                                            })));
                                            return true;
                                        }
                                    },
                                    Actions.moveBy(0, -15, 0.2f)
                            )
                    )
            );
            // The bars are added before the train body and carriages, so they draw behind them.
            for (int i=0;i<4;i++){
                gangArray.add(new TImage(PopWindows.getRegion("gametrainbar")).add(this).pos(trainPos[i][0]-27,trainPos[i][1]+50));
            }
            new TImage(PopWindows.getRegion("game123train")).add(this);
            for (int i=0;i<4;i++){
                carriageArray.add(new TImage(PopWindows.getRegion("gametrain1")).add(this).pos(trainPos[i][0],trainPos[i][1]).origonCenter());
            }

            new TImage(PopWindows.getRegion("gametrainwheel1")).add(this).pos(160, 12);
            baihuan = new TImage(PopWindows.getRegion("gametrainwheel2")).add(this).pos(160, 12).origonCenter();
            // The train starts one screen width to the right, out of view, until comein moves it.
            setPosition(Settings.WIDTH, 290);
            // The number slots are added last, so they draw over the carriages; change sets their
            // numbers.
            for (int i=0;i<4;i++){
                numArray.add((NumImage) new NumImage(1).sizeScale(0.5f).origonCenter().add(this).pos(trainPos[i][0]+62,trainPos[i][1]+82));
            }
        }

        /**
         * Judges a card that landed on the empty carriage; x and y are where the card came from.
         */
        public void check(final NumImage numImage, final float x, final float y) {
            // On a right card, the card hides and jumps back to its slot and the carriage shows
            // the number. Each carriage number then pulses and is spoken one second apart (at 0,
            // 1, 2 and 3 s), and at 4 s the train rolls out.
            if (numImage.num == targetNumber + targetIndex) {
                numImage.setVisible(false);
                numImage.pos(x, y);
                numArray.get(targetIndex).visiable(true);
                for (int i = 0; i < numArray.size; i++) {
                    final int index = i;
                    numArray.get(i).addAction(
                            Actions.sequence(
                                    Actions.delay(i * 1),
                                    new Action() {
                                        @Override
                                        public boolean act(float delta) {
                                            playNumSound(targetNumber + index);
                                            return true;
                                        }
                                    }, Actions.scaleBy(0.4f, 0.4f, 0.3f), Actions.scaleBy(-0.4f, -0.4f, 0.3f)
                            )
                    );
                }
                train.addAction(Actions.delay(4, new Action() {
                    @Override
                    public boolean act(float delta) {
                        comeout();
                        return true;
                    }
                }));
            } else {
                // On a wrong card, the empty carriage rocks four times (0.4 s each). Only then
                // does the card fly back, after which taps are allowed again.
                MyUtils.playSound("wrong");
                carriageArray.get(targetIndex).addAction(
                        Actions.sequence(
                                Actions.repeat(4, Actions.sequence(Actions.rotateBy(15, 0.1f), Actions.rotateBy(-30, 0.2f), Actions.rotateBy(15, 0.1f)))
                                , new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        numImage.addAction(Actions.sequence(
                                                Actions.parallel(Actions.sequence(Actions.scaleBy(1f, 1f, 1f), Actions.scaleBy(-1f, -1f, 1f))
                                                        , Actions.moveTo(x, y, 2)),
                                                new Action() {
                                                    @Override
                                                    public boolean act(float delta) {
                                                        ready = true;
                                                        return true;
                                                    }
                                                }));
                                        return true;
                                    }
                                }));
            }
        }

        /**
         * Moves the train left by one screen width over 4 s, from x = Settings.WIDTH to 0, and
         * then allows taps.
         */
        public void comein() {
            MyUtils.playSound("train");
            this.addAction(Actions.sequence(Actions.moveBy(-Settings.WIDTH, 0, 4), new Action() {
                @Override
                public boolean act(float delta) {

                    ready = true;
                    return true;
                }
            }));
            baihuan.addAction(Actions.rotateBy(360f * 3f,4));
        }

        /**
         * Writes targetNumber + i onto carriage i and hides the slot at targetIndex. It never
         * shows a slot, so the one hidden last time must already be showing again; check does that
         * on a right answer, the only path to the next question.
         */
        public void change() {
            for (int i = 0; i < numArray.size; i++) {
                numArray.get(i).setNumber(targetNumber + i);
                if (targetIndex == i) {
                    numArray.get(i).setVisible(false);
                }
            }
        }

        /**
         * Moves on by another screen width, out at the left, then jumps back to the right edge for
         * the next comein and opens the pass dialog. The third game only reaches the dialog this
         * way, so it always reports a pass.
         */
        public void comeout() {
            this.addAction(Actions.sequence(Actions.moveBy(-Settings.WIDTH, 0, 4), new Action() {
                @Override
                public boolean act(float delta) {
                    MyUtils.playSound("correct");
                    train.setX(Settings.WIDTH);
                    showFinishDialog(true);
                    return true;
                }
            }));
            baihuan.addAction(Actions.rotateBy(360f * 3f,4));
        }
    }

    /**
     * A card of the first game: a tinted card image with a number or picture on top. It holds the
     * value compared against targetNumber.
     */
    class NumberActor extends Group {
        int number;
        TImage card, numberImage;

        public NumberActor(int index) {
            card = new TImage(PopWindows.getRegion("card")).add(this).color(cardColor[index % cardColor.length]).sizeScale(0.8f);
            // The group takes the card's size so its origin and the number image can be centered.
            setSize(card.getWidth(), card.getHeight());
            setOrigin(Align.center);
            addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                MyUtils.playSound(Assets.sound_btnDown);
                                // Blocks further taps on the first game until the finish dialog
                                // turns touch back on.
                                firstGameGroup.setTouchable(Touchable.disabled);
                                startEffectAt(NumberActor.this.getX() + x, NumberActor.this.getY() + y);
                                NumberActor.this.addAction(Actions
                                        .sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f),Actions.scaleBy(-0.1f, -0.1f, 0.1f)
                                        ,new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        // The value is compared after the 0.2 s press bounce ends,
                                        // not at the moment of the tap.
                                        if (number == targetNumber) {
                                            MyUtils.playSound("correct");
                                            showCorrectAction(true);
                                        } else {
                                            MyUtils.playSound("wrong");
                                            // The same wiggle as in the second game: net zero
                                            // rotation and scale change over 1.2 s, then the
                                            // result.
                                            numberImage.addAction(Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f),
                                                    Actions.repeat(5,
                                                            Actions.sequence(Actions.rotateBy(20f, 0.05f), Actions.rotateBy(-40f, 0.1f), Actions.rotateBy(20f, 0.05f))),
                                                    Actions.scaleBy(-0.1f, -0.1f, 0.1f),
                                                    new Action() {
                                                        @Override
                                                        public boolean act(float delta) {
                                                            showCorrectAction(false);
                                                            return true;
                                                        }
                                                    }
                                            ));
                                        }
                                        return true;
                                    }
                                }));
                            }
                        }
            );
        }

        /**
         * Marks the card holding targetNumber, speaks its value twice, then opens the finish
         * dialog; right only sets pass or fail.
         */
        public void showCorrectAction(final boolean right) {
            // chuti1 gives each card a different value and picks the target from them, so exactly
            // one card matches.
            for (int i = 0; i < firstNumberArray.size; i++) {
                if (firstNumberArray.get(i).getNumber() == targetNumber) {
                    targetIndex = i;
                    break;
                }
            }
            correct.setPosition(firstNumberArray.get(targetIndex).getX(Align.center), firstNumberArray.get(targetIndex).getY(Align.center), Align.center);
            correct.setVisible(true);
            correct.addAction(
                    Actions.sequence(
                            Actions.alpha(1, 0.5f),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    if (isImage) {
                                        playImageNumSound(targetNumber);
                                    } else {
                                        playNumSound(targetNumber);
                                    }
                                    return true;
                                }
                            }
                            , Actions.delay(1)
                            , new Action() {
                                @Override
                                public boolean act(float delta) {
                                    if (isImage) {
                                        playImageNumSound(targetNumber);
                                    } else {
                                        playNumSound(targetNumber);
                                    }
                                    return true;
                                }
                            }
                            , Actions.delay(1)
                            , new Action() {
                                @Override
                                public boolean act(float delta) {
                                    showFinishDialog(right);
                                    return true;
                                }
                            }
                    )
            );
            // The right card's number wobbles until the next button calls reset.
            firstNumberArray.get(targetIndex).numberImage.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.1f, -0.1f, 0.2f), Actions.scaleBy(-0.1f, 0.1f, 0.2f))));
        }

        /**
         * The first call creates the number image from a fixed first region. Later calls swap the
         * drawable by the "gl" or "gs" prefix and size it to 0.8 of that first region.
         */
        public void setNumber(int number) {
            this.number = number;
            if (numberImage == null) {
                numberImage = new TImage(Assets.letter.findRegion("gl01")).add(this).
                        pos(getWidth() / 2 + 17, getHeight() / 2 + 14, Align.center).sizeScale(0.8f).origonCenter();
            } else {
                numberImage.setDrawable(new TextureRegionDrawable(Assets.letter.findRegion((isUpcase ? "gl" : "gs") + getNumString(number))));
                numberImage.setSize(Assets.letter.findRegion("gl01").getRegionWidth() * 0.8f, Assets.letter.findRegion("gl01").getRegionHeight() * 0.8f);
            }

        }

        /**
         * Needs numberImage already created by setNumber. Pictures take the size of "p01" and are
         * recentered on the card.
         */
        public void setImageNumber(int number) {
            this.number = number;
            numberImage.setDrawable(new TextureRegionDrawable(Assets.letter.findRegion("p" + getNumString(number))));
            numberImage.setSize(Assets.letter.findRegion("p01").getRegionWidth(), Assets.letter.findRegion("p01").getRegionHeight());
            numberImage.pos(getWidth() / 2, getHeight() / 2, Align.center).origonCenter();
        }

        /**
         * Stops the endless wobble and restores the scale after a question.
         */
        public void reset() {
            numberImage.clearActions();
            numberImage.setScale(1, 1);
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Pool of smoke puffs; libGDX Pool calls reset on Poolable objects when they are freed.
     */
    public static class Smokes extends Pool<PoolImage> {
        @Override
        public PoolImage obtain() {
            return super.obtain();
        }

        @Override
        protected PoolImage newObject() {
            return new PoolImage();
        }
    }

    /**
     * A smoke puff starts with a centered origin at half scale, the scale its rise animation grows
     * from.
     */
    static class PoolImage extends TImage implements Pool.Poolable {

        public PoolImage() {
            super(Assets.menuAtlas.findRegion("pong"));
            setOrigin(Align.center);
            setScale(0.5f);
        }

        @Override
        public void reset() {
            setScale(0.5f);
            alpha(1);
        }
    }

    /**
     * A number image that keeps its value for answer checks. setNumber picks the "gl" or "gs" set
     * from isUpcase at the time of the call.
     */
    public class NumImage extends TImage {
        int num;

        public NumImage(int num) {
            super(Assets.letter.findRegion("gl" + getNumString(num)));
            this.num = num;
        }

        public void setNumber(int number) {
            this.num = number;
            setDrawable(new TextureRegionDrawable(Assets.letter.findRegion((isUpcase ? "gl" : "gs") + getNumString(number))));
        }
    }

    /**
     * Loads a fresh star effect from its files on every tap and hands it to particleActor. x and y
     * are in the coordinates the callers build.
     */
    private void startEffectAt(float x, float y) {
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particle/star.p"),Gdx.files.internal("particle"));
        effect.setPosition(x, y);
        particleActor.addParticle(effect);
        effect.start();

    }

    @Override
    public void render(float delta) {
        // The step is capped at 1/30 s, so after a long frame the animations and the timer advance
        // by at most that much; a 0.1 s frame counts as about 0.033 s.
        stage.act(Math.min(delta,1/30f));
        duration+=Math.min(delta,1/30f);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // hide disposes, so this screen's stage and batch are gone once it is hidden.
        dispose();
    }

    @Override
    public void dispose() {
        MyGame.inGame=false;
        stage.dispose();
        // The stage does not own the batch it was given, so it is released here.
        stage.getBatch().dispose();
    }

}
