/*
 * Level-select screen: a horizontally paged scroll pane with six level thumbnails per page, a row
 * of page dots, and prev, next and back buttons. show builds the stage. While the user drags or
 * flings, the pane marks that movement and snaps to the nearest page once it stops, and it also
 * updates the dots every frame. A level counts as locked when its stored preference flag is true,
 * or, with no flag stored, when it appears in the lock table. A locked level shows a video badge,
 * and tapping it opens an ad dialog. onImageUnlocked removes the badge, shows a success dialog and
 * stores the level as unlocked.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyScrollPane;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class SelectScreen implements Screen {

    MyStage stage;

    /**
     * Owned by this screen and disposed with it; it is stretched behind every thumbnail.
     */
    Texture white_bg = MyUtils.getColorPointTexture(Color.WHITE);

    /**
     * -1 means open on the first page; any other value is a level index whose page is shown at
     * start.
     */
    int current_index=-1;
    /**
     * Holds 1-based level numbers: inLockArray subtracts one, so entry 3 locks level index 2.
     */
    static final int[] LOCK_IMAGE = new int[]{3,4,7,9,12,13,17,19,20,24,26,28,31,33,35,37,39,40,43,45,47,50,52};

    public SelectScreen() {
    }

    public SelectScreen(int current_index) {
        this.current_index = current_index;
    }

    @Override
    public void show() {
        MyGame.mHandler.showBanner();
        stage = new MyStage();
        Gdx.input.setInputProcessor(stage);
        new TImage(Assets.getTexture("main_bg")).add(stage);


        final PagedScrollPane scrollPane = new PagedScrollPane();
        scrollPane.setupOverscroll(200,2000,2000);

        // Splits 52 levels into pages of six: num goes 0, 6, …, 48, 52, which gives 9 pages, the
        // last holding levels 48–51.
        int num = 0;
        int images = 52;
        while (num < images){
            int end = num+6;
            if(end>images) end = images;
            scrollPane.addPage(new Page(num,end));
            num = end;
        }

        // The container becomes the widget only after every page is added, so its final width is
        // in place.
        scrollPane.setup();
        scrollPane.setSize(1136, Page.pageHeight);
        scrollPane.setScrollSpeedRate(1);
        scrollPane.setFlingTime(0.2f);
        scrollPane.setFlingStopTime(0.1f);
        scrollPane.setY(50);
        stage.addActor(scrollPane);

        // The 9 dots equal the page count the loop above produces; changing the level count or
        // page size needs this changed too.
        final Indicator indicator = new Indicator(9);
        scrollPane.setIndicator(indicator);
        indicator.setPosition(568-indicator.getWidth()/2,90);
        stage.addActor(indicator);


        new TImage(getRegion("btn_prev")).add(stage).pos(6,275).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
                // A page index times the 1136 page width gives that page's scroll position.
                scrollPane.setScrollX(indicator.getPrev()*1136);
            }
        },Align.center);

        new TImage(getRegion("btn_next")).add(stage).pos(1009,275).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
                scrollPane.setScrollX(indicator.getNext()*1136);
            }
        },Align.center);

        new TImage(getRegion("btn_back")).add(stage).pos(15,526).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
                MyGame.mGame.setScreen(new MenuScreen());
            }
        },Align.center);




        if(current_index!=-1){
            // Layout must run first so the maximum scroll is known; updateVisualScroll then jumps
            // there without animating. Example: index 13 → page 2 → scrollX 2272.
            scrollPane.validate();
            scrollPane.setScrollX((current_index/6)*1136);
            scrollPane.updateVisualScroll();
        }
    }

    class Indicator extends Group{
        /**
         * Dots sit one region width plus this gap apart.
         */
        final int space = 10;
        int current = 0;
        int max;
        TextureRegion actived,inactived;
        ArrayList<Image> dots = new ArrayList<Image>();
        public Indicator(int maxNum) {
            this.max = maxNum;
            actived = getRegion("dot1");
            inactived = getRegion("dot0");
            setSize((inactived.getRegionWidth()+space)*maxNum,inactived.getRegionHeight());
            for (int i = 0; i <maxNum ; i++) {
                Image img;
                if(i==current){
                    img = new Image(actived);
                }else {
                    img = new Image(inactived);
                }
                img.setX((inactived.getRegionWidth()+space)*i);
                dots.add(img);
                addActor(img);
            }
        }

        /**
         * 获取上一个Index
         */
        public int getPrev(){
            // Only returns a clamped index; current changes only through setPosition, which the
            // scroll pane calls each frame.
            int newCurrent = current;
            if(current-1>=0){
                newCurrent = current-1;
            }else {
                newCurrent = 0;
            }
            return newCurrent;
        }

        public int getNext(){
            int newCurrent = current;
            if(current+1<max){
                newCurrent = current+1;
            }else {
                newCurrent = max-1;
            }
            return newCurrent;
        }

        /**
         * position must lie in 0..max-1; only the old and new dots get new drawables.
         */
        public void setPosition(int position) {
            if(position==current){
                return;
            }
            dots.get(current).setDrawable(new TextureRegionDrawable(inactived));
            current = position;
            dots.get(current).setDrawable(new TextureRegionDrawable(actived));
        }
    }

    public TextureRegion getRegion(String name){
        return Assets.mainAtlas.findRegion(name);
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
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
        // Disposing here frees the stage and the white texture as soon as another screen replaces
        // this one.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        white_bg.dispose();
    }

    public boolean inLockArray(int level) {
        // With ads off, the table never locks a level.
        if(!MyGame.mHandler.isAdOpen()){
            return false;
        }
        for (int i = 0; i < LOCK_IMAGE.length; i++) {
            if(LOCK_IMAGE[i]-1==level){
                return true;
            }
        }
        return false;
    }

    class Page extends Group{
        final int pageWidth = 1136;
        final static int pageHeight = 550;
        final int horizontal_margin = 20;
        final static int xCount = 3;
        final static int yCount = 2;

        /**
         * Slot coordinates: top row at y 335, bottom row at y 80. Pages start at multiples of six,
         * so index % 6 is the slot within the page; for example, level 13 goes to slot 1 at
         * (450,335).
         */
        final int[][] pos = new int[][]{
                {150,335},{450,335},{740,335},
                {150,80},{450,80},{740,80}
        };

        public Page(int begin,int end) {
            setSize(pageWidth,pageHeight);
            setup(begin,end);
        }

        public void setup(int begin,int end) {
                    int index = begin;

                    while (index<end){
                    LevelButton button = new LevelButton(index);
                    button.setPosition(pos[index%6][0],pos[index%6][1]);
                    addActor(button);
                    index++;
                }
        }

        public class LevelButton extends Group{
            int mLevel;
            public LevelButton(final int level) {
                this.mLevel = level;
                Image frame = new Image(getRegion("frame"));
                addActor(frame);
                setSize(frame.getWidth(),frame.getHeight());

                Image white = new Image(white_bg);
                white.setSize(214,148);
                white.setPosition(18,28);
                addActor(white);

                // A loaded thumbnail texture wins; otherwise the atlas region is used, whose names
                // are 1-based, so level 0 uses "thumb1".
                Image thumb = Assets.thumbTextures[level] != null ? new Image(Assets.thumbTextures[level]) : new Image(getRegion("thumb"+(level+1)));
                thumb.setPosition(white.getX()+white.getWidth()/2,white.getY()+white.getHeight()/2, Align.center);

                addActor(thumb);
                MyUtils.setCenterOrigin(this);

                // The stored flag overrides the lock table, and onImageUnlocked stores false. The
                // badge is named "lock"+level so it can be found later.
                if(Settings.prefs.getBoolean("image_"+level,inLockArray(level))){
                    new TImage(getMenuRegion("video")).pos(172,130).name("lock"+mLevel).add(this);
                }

                addListener(new InputListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Paired with the -0.1 in touchUp so a press returns the button to its
                        // starting scale.
                        addAction(Actions.scaleBy(0.1f,0.1f,0.1f));
                        MyUtils.playSound(Assets.sound_btnDown);
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        addAction(Actions.scaleBy(-0.1f,-0.1f,0.1f));
                        // A swipe of the pages takes the press away, and a press that slides off
                        // before it lifts ends outside: neither opens anything.
                        if (event.isTouchFocusCancel() || hit(x, y, true) == null) return;
                        // The badge, not the preference, decides: with it absent the level opens
                        // for painting, and with it present the ad dialog appears.
                        Actor actor = findActor("lock"+mLevel);
                        if(actor==null){
                            MyGame.mGame.setScreen(new PaintScreen(level));
                        }else {
                            showAdDialog(mLevel);
                        }
                    }
                });
            }
        }
    }

    TextureRegion getMenuRegion(String name){
        return Assets.menuAtlas.findRegion(name);
    }


    public void showAdDialog(final int level) {
        final Group group = new Group();
        group.addActor(PopWindows.getZhezhao());

        final Group bgGroup = new Group();
        group.addActor(bgGroup);

        // Safe to queue before sizing, because the actions run only on later frames, after the
        // origin is set below.
        PopWindows.setWindowScaleUpAction(bgGroup);

        Image bg = new Image(getMenuRegion("dialog_unlock"));
        bgGroup.addActor(bg);
        bgGroup.setSize(bg.getWidth(),bg.getHeight());

        MyUtils.setCenterOrigin(bgGroup);
        MyUtils.setScreenCenter(bgGroup);

        new TImage(getMenuRegion("word_unlock")).pos(85,194).add(bgGroup);

        new TImage(getMenuRegion("btn_cancel")).add(bgGroup).pos(90,35).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
                group.remove();
            }
        },Align.center);

        new TImage(getMenuRegion("btn_unlock")).add(bgGroup).pos(300,35).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
                // The dialog stays open when the handler reports that no video played; the screen
                // and level are passed so the handler can report back.
                if(MyGame.mHandler.playVideoAd(SelectScreen.this,level)){
                    group.remove();
                }
            }
        },Align.center);




        stage.addActor(group);
    }

    public void showUnlockSuccess(){
        final Group group = new Group();
        group.addActor(PopWindows.getZhezhao());

        final Group bgGroup = new Group();
        group.addActor(bgGroup);


        Image bg = new Image(getMenuRegion("dialog_unlock"));
        bgGroup.addActor(bg);
        bgGroup.setSize(bg.getWidth(),bg.getHeight());

        MyUtils.setCenterOrigin(bgGroup);


        new TImage(getMenuRegion("word_success")).pos(137,155).add(bgGroup);

        new TImage(getMenuRegion("btn_close")).add(bgGroup).pos(477,276).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage btn) {
                group.remove();
            }
        },Align.center);

        MyUtils.setScreenCenter(bgGroup);
        PopWindows.setWindowScaleUpAction(bgGroup);


        stage.addActor(group);
    }

    public void onImageUnlocked(int level) {
        // Searches the whole stage, so the badge is found whichever page holds it; a missing badge
        // is skipped.
        Actor find = stage.getRoot().findActor("lock"+level);
        if(find!=null){
            find.remove();
        }
        showUnlockSuccess();
        // flush writes the flag to storage at once, so the level stays unlocked on later visits.
        Settings.prefs.putBoolean("image_"+level,false).flush();
    }

    class PagedScrollPane extends MyScrollPane{
        private Indicator mIndicator;

        private boolean wasPanDragFling = false;

        private int childrenCount = 0;

        private Group container;

        public PagedScrollPane() {
            // The pane starts without a widget; setup attaches the page container.
            super(null);
            container = new Group();
        }

        public void setIndicator(Indicator indicator){
            this.mIndicator = indicator;
        }

        public void setup() {
            setWidget(container);
        }

        public void addPages(Actor... actors){
            for (int i = 0; i < actors.length; i++) {
                addPage(actors[i]);
            }
        }

        public void addPage(Actor page){
            // Pages sit side by side at multiples of 1136; the container's height comes from the
            // last page added.
            page.setX(childrenCount*1136);
            childrenCount++;
            container.addActor(page);
            container.setSize(childrenCount*1136,page.getHeight());
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if(mIndicator!=null){
                mIndicator.setPosition(getIndex());
            }
            // While the user pans, drags or flings, the flag is set, and on the first frame where
            // all three have stopped the pane snaps once.
            if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
                wasPanDragFling = false;
                //松手
                scrollToPage();
            } else if (isPanning() || isDragging() || isFlinging())//处于拖动或者惯性滚动的情况
                wasPanDragFling = true;
        }

        public int getIndex() {
            // Returns the first page whose midpoint lies past the scroll position; for example,
            // scrollX 1700 passes page 0's midpoint 568 but not page 1's 1704, so the index is 1.
            // Clamping keeps overscroll from moving past the end pages.
            float currentScrollX = MathUtils.clamp(getScrollX(),0,getMaxX());
            int index = 0;
            if(childrenCount>0){
                for (int i = 0; i <childrenCount ; i++) {
                    if(currentScrollX<i*1136+568.0){
                        index = i;
                        break;
                    }
                }
            }
            return  index;
        }

        private void scrollToPage() {
            float currentScrollX = getScrollX();
            // At or beyond either end no snap is applied.
            if (currentScrollX >= getMaxX() || currentScrollX <= 0)
                return;

            Array<Actor> pages = container.getChildren();
            if (pages.size > 0) {
                float pageX = 0;
                for (Actor page : pages) {
                    pageX = page.getX();
                    // pageX ends at the first page whose midpoint is past the scroll position, or
                    // at the last page if none is; for example, 1700 snaps to 1136.
                    if (currentScrollX < (pageX + page.getWidth() * 0.5))
                    {
                        break;
                    }
                }
                setScrollX(pageX);
            }
        }
    }
}
