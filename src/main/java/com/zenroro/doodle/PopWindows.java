/*
 * Builds modal pop-up windows inside a scene2d group: each window is an outer group holding a
 * shared dimming mask and a background group, sized to its background image, that scales in from
 * its center. The target window removes itself after a fixed delay. Either comment-window button
 * shrinks that window away, calls the platform handler and then opens the finish window. The mask
 * is created once and reused, and scene2d gives an actor only one parent, so adding it to a new
 * window takes it out of the window that held it before.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class PopWindows {

    /**
     * Lazily created by getZhezhao and then shared by every window and the waiting group.
     */
    static TImage zhezhao;


    public static void showFinishWindow(Group gamegroup, GameScreen gameScreen){
        Group group = new Group();
        group.addActor(getZhezhao());
        Group bgGroup = new Group();

        // The background image sets the group's size, so the positions below are relative to its
        // lower-left corner.
        TImage img = new TImage(getRegion("shop_bg")).add(bgGroup);
        bgGroup.setSize(img.getWidth(),img.getHeight());
        MyUtils.setCenterOrigin(bgGroup);
        // Subtracting half the width centers the window about x = 568.
        bgGroup.setPosition(568-bgGroup.getWidth()/2,62);
        setWindowScaleUpAction(bgGroup);
        group.addActor(bgGroup);

        gamegroup.addActor(group);

        // The reward is granted as soon as the window is built, once per call, before any button
        // is pressed.
        Settings.addGold(100);

        new TImage(getRegion("profile")).add(bgGroup).pos(bgGroup.getWidth()/2,104, Align.bottom);

        Label mLabel = new Label("关卡"+10,Assets.fz24Style);
        mLabel.setPosition(bgGroup.getWidth()/2,249,Align.bottom);
        bgGroup.addActor(mLabel);

        new TImage(getRegion("video_tip")).add(bgGroup).pos(37,84).drag();

        new TImage(getRegion("btn_video")).add(bgGroup).pos(131,20).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
            }
        },Align.center);


        new TImage(getRegion("btn_retry")).add(bgGroup).pos(267,20).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
                    // Retry replaces the current screen with a new game screen at level 1.
                    MyGame.mGame.setScreen(new GameScreen(1));
            }
        },Align.center);


    }

    public static void showTargetWindow(Group gamegroup,GameScreen gameScreen){
        Group group = new Group();
        group.addActor(getZhezhao());
        Group bgGroup = new Group();

        TImage img = new TImage(getRegion("setting_bg")).add(bgGroup);
        bgGroup.setSize(img.getWidth(),img.getHeight());
        MyUtils.setCenterOrigin(bgGroup);
        bgGroup.setPosition(568-bgGroup.getWidth()/2,150);

        new TImage(getRegion("caidai")).pos(bgGroup.getWidth()/2,188,Align.bottom).add(bgGroup);

        Label label = new Label("关卡10",Assets.fz24Style);
        bgGroup.addActor(label);
        // Subtracting half the label's preferred width centers it on the window.
        label.setPosition(bgGroup.getWidth()/2-label.getPrefWidth()/2,197);

        setWindowScaleUpAction(bgGroup);
        group.addActor(bgGroup);

        gamegroup.addActor(group);

        Label targetLabel = new Label("本关目标",Assets.fz24Style);
        targetLabel.setAlignment(Align.center);
        targetLabel.setPosition(bgGroup.getWidth()/2-targetLabel.getPrefWidth()/2,125);

        bgGroup.addActor(targetLabel);

        new TImage(getRegion("gold_icon")).add(bgGroup).pos(114,53);


        // Timeline: the window scales in over 0.3 s, stays for 2.4 s, shrinks to zero over 0.3 s,
        // and then the custom action removes the outer group so the mask goes with it.
        bgGroup.addAction(Actions.sequence(
                Actions.delay(2.4f),Actions.scaleTo(0,0,0.3f, Interpolation.circleIn),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        group.remove();
                        return false;
                    }
                }));
    }

    public static void showCommentWindow(final Group gamegroup,final GameScreen gameScreen){
        final Group group = new Group();
        group.addActor(getZhezhao());
        final Group bgGroup = new Group();

        TImage img = new TImage(getRegion("setting_bg")).add(bgGroup);
        bgGroup.setSize(img.getWidth(),img.getHeight());
        MyUtils.setCenterOrigin(bgGroup);
        bgGroup.setPosition(568-bgGroup.getWidth()/2,150);

        new TImage(getRegion("caidai")).pos(bgGroup.getWidth()/2,188,Align.bottom).add(bgGroup);

        Label label = new Label("评论",Assets.fz24Style);
        bgGroup.addActor(label);
        label.setPosition(bgGroup.getWidth()/2-label.getPrefWidth()/2,197);

        setWindowScaleUpAction(bgGroup);
        group.addActor(bgGroup);

        gamegroup.addActor(group);

        Label targetLabel = new Label("亲，玩得开心吗?抽时间\n给个评论好吗?",Assets.fz24Style);
        // With comments open in the handler, the prompt switches to the reward text.
        if(MyGame.mHandler.isCommentOpen()){
            targetLabel.setText("亲,现在五星好评将会\n获得20个宝石哦!");
        }
        targetLabel.setAlignment(Align.center);
        targetLabel.setPosition(bgGroup.getWidth()/2-targetLabel.getPrefWidth()/2,100);

        bgGroup.addActor(targetLabel);

        new TImage(getRegion("btn_later")).add(bgGroup).pos(41,19).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
                // The finish window is built at once and takes the shared mask from this group
                // while this window is still shrinking.
                setWindowScaleDownAction(bgGroup,group);
                MyGame.mHandler.commentLater();
                showFinishWindow(gamegroup,gameScreen);
            }
        },Align.center);

        new TImage(getRegion("btn_commet")).add(bgGroup).pos(178,19).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
                setWindowScaleDownAction(bgGroup,group);
                MyGame.mHandler.commentNow();
                MyGame.mHandler.rate();
                showFinishWindow(gamegroup,gameScreen);
            }
        },Align.center);
    }



    /**
     * findRegion returns null for an unknown name.
     */
    public static TextureAtlas.AtlasRegion getRegion(String name){
        return Assets.mainAtlas.findRegion(name);
    }

    public static TextureRegionDrawable getDrawable(String name){
        return new TextureRegionDrawable(Assets.mainAtlas.findRegion(name));
    }
    public static TextureAtlas.AtlasRegion getRegion(String name,int index){
        return Assets.mainAtlas.findRegion(name,index);
    }

    /**
     * Hiding first keeps the actor from drawing for a frame at its old scale. The scale then jumps
     * to 0.1, grows to 1.2 over 0.2 s and drops by 0.2 back to 1.0 over 0.1 s, which gives a short
     * overshoot.
     */
    public static void setWindowScaleUpAction(Actor target){
        target.setVisible(false);
        target.addAction(Actions.sequence(Actions.scaleTo(0.1f,0.1f),
                Actions.visible(true) ,
                Actions.scaleTo(1.2f,1.2f,0.2f,Interpolation.sine),
                Actions.scaleBy(-0.2f,-0.2f,0.1f,Interpolation.sine)));
    }

    /**
     * The target grows to 1.2, shrinks by 1.2 to zero, and then `remove` is detached. It is
     * usually the outer group, so the mask leaves too.
     */
    public static void setWindowScaleDownAction(Actor target,final Actor remove){
        target.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.1f,Interpolation.sineOut),
                Actions.scaleBy(-1.2f,-1.2f,0.25f,Interpolation.sineIn),
               Actions.removeActor(remove)));
    }

    public static TImage getZhezhao(){
        if(zhezhao==null){
            // A white texture tinted black at half alpha gives a translucent mask that covers the
            // whole screen area.
            zhezhao = new TImage(new Texture("white.png")).color(new Color(0,0,0,0.5f));
            zhezhao.setSize(Settings.WIDTH,Settings.HEIGHT);
        }

        return zhezhao;
    }

    public static Group getWaiting(){
        Group group = new Group();
        group.setSize(Settings.WIDTH,Settings.HEIGHT);
        group.addActor(getZhezhao());
        // The spinner's origin is centered so it turns in place, one full turn every 2 s, without
        // end.
        new TImage(getRegion("waiting")).origonCenter().pos(group.getWidth()/2,group.getHeight()/2,Align.center).add(group).addAction(Actions.forever(Actions.rotateBy(360,2)));

        return group;
    }



}
