/*
 * Provides an editor for placing numbered points on a picture and exporting them as nested brace
 * text. Each show loads the next image into content, and right-clicks on it add points to the
 * selected one of four lines. The Line buttons swap which line's points are on screen. A point's
 * number is its index in its line's list; updateNumber restores this after an Alt-click removal or
 * a Shift-click insertion. Print writes every line's point centres to the log and the clipboard.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyStage;
import com.game.theflash.MyTextButton;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import var3d.net.center.freefont.FreeBitmapFont;
import var3d.net.center.freefont.FreePaint;

public class LevelEditScreen implements Screen {
	
	MyStage stage;
	
	TextField titleField;
	TImage currentTarget;
	/**
	 * Static so the count survives new screen instances; show increments it before use, so the
	 * first image loaded is s22.png.
	 */
	static int num = 21;
	Group content = new Group();
	
	Texture ball;
	/**
	 * One list per line, kept in point-number order; only the current_line list is attached to
	 * content.
	 */
	Array<Array<Ball>> allBallsList = new Array<Array<Ball>>();
	
	FreeBitmapFont font;
	Label.LabelStyle numberLabelStyle;
	
	Array<MyTextButton> lineButtons = new Array<MyTextButton>();
	
	/**
	 * Index into allBallsList of the line being edited, 0 to 3.
	 */
	int current_line = 0;
	
	@Override
	public void show() {
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);
		
		new TImage(Assets.getTexture("board")).add(stage);
		
		stage.setMyKeyAction(new MyStage.MyKeyAction() {
			@Override
			public void keyDownAction(int keycode) {
				// Backspace returns to the menu, and hide then disposes this screen.
				if (keycode == Keys.BACKSPACE) {
					MyGame.mGame.setScreen(new MenuScreen());
				}
			}
		});
		
		
		stage.addActor(content);
		num++;
		currentTarget = new TImage("images/s"+getNumString(num)+".png").add(content);
		content.setSize(currentTarget.getWidth(), currentTarget.getHeight());
		// The picture is centered at (568, 320).
		content.setPosition(568, 320, Align.center);
		
		// A right-click adds a point at the touch position in content coordinates, numbered with
		// the line's current size so it goes last. Right-clicks on an existing point also arrive
		// here because the point's listener declines them.
		content.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (button == Buttons.RIGHT) {
					Ball ball = new Ball(allBallsList.get(current_line).size);
					allBallsList.get(current_line).add(ball);
					ball.addTo(content).setPosition(x, y,Align.center);
				}
				
				return true;
			}
			
		});
		
		ball = MyUtils.getTexture("ball.png");
		font = new FreeBitmapFont(new FreePaint(18));
		font.appendText(Settings.Default_Chars);
		font.setSize(18);
		numberLabelStyle = new Label.LabelStyle(font, Color.WHITE);
		
		allBallsList.add(new Array<LevelEditScreen.Ball>());
		allBallsList.add(new Array<LevelEditScreen.Ball>());
		allBallsList.add(new Array<LevelEditScreen.Ball>());
		allBallsList.add(new Array<LevelEditScreen.Ball>());
		
		// Each Line button detaches the current line's points from content, switches current_line
		// and attaches the chosen line's points; choosing the line already shown does nothing.
		lineButtons.add(new MyTextButton("Line1", font).addTo(stage).pos(81, 319).setAction(new Action(){
			@Override
			public boolean act(float delta) {
				if (current_line != 0) {
					for (int i = 0; i < allBallsList.get(current_line).size; i++) {
						allBallsList.get(current_line).get(i).remove();
					}
					
					current_line = 0;
					for (int i = 0; i < allBallsList.get(current_line).size; i++) {
						allBallsList.get(current_line).get(i).addTo(content);
					}
				}
				return true;
			}
		}));
		lineButtons.add(new MyTextButton("Line2", font).addTo(stage).pos(81, 262).setAction(new Action(){
			@Override
			public boolean act(float delta) {
				if (current_line != 1) {
					for (int i = 0; i < allBallsList.get(current_line).size; i++) {
						allBallsList.get(current_line).get(i).remove();
					}
					current_line = 1;
					for (int i = 0; i < allBallsList.get(current_line).size; i++) {
						allBallsList.get(current_line).get(i).addTo(content);
					}
				}
				return true;
				
			}
		}));
		lineButtons.add(new MyTextButton("Line3", font).addTo(stage).pos(81, 208).setAction(new Action(){
			@Override
			public boolean act(float delta) {
				if (current_line != 2) {
					for (int i = 0; i < allBallsList.get(current_line).size; i++) {
						allBallsList.get(current_line).get(i).remove();
					}
					current_line = 2;
					for (int i = 0; i < allBallsList.get(current_line).size; i++) {
						allBallsList.get(current_line).get(i).addTo(content);
					}
				}
				return true;
				
			}
		}));
		lineButtons.add(new MyTextButton("Line4", font).addTo(stage).pos(81, 154).setAction(new Action(){
			@Override
			public boolean act(float delta) {
				if (current_line != 3) {
					for (int i = 0; i < allBallsList.get(current_line).size; i++) {
						allBallsList.get(current_line).get(i).remove();
					}
					current_line = 3;
					for (int i = 0; i < allBallsList.get(current_line).size; i++) {
						allBallsList.get(current_line).get(i).addTo(content);
					}
				}
				return true;
				
			}
		}));
		
		new MyTextButton("Print", font).addTo(stage).pos(80, 460).setAction(new Action(){
			@Override
			public boolean act(float delta) {
				String output = "{";
				
				for (int i = 0; i < allBallsList.size; i++) {
					if(allBallsList.get(i).size == 0)
						break;
					if (i > 0) {
						output += ",";
					}
					output += "{";
					for (int j = 0; j < allBallsList.get(i).size; j++) {
						output += "{" + (int)allBallsList.get(i).get(j).getX(Align.center) + "," + (int)allBallsList.get(i).get(j).getY(Align.center) + "}";
						if(j < allBallsList.get(i).size-1)
							output += ",";
					}
					output += "}";
				}
				
				output += "}";
				// Logged under the tag stroke_data and also placed on the system clipboard through
				// mHandler.
				Gdx.app.log("stroke_data", output);
				MyGame.mHandler.setSysClipboardText(output);
				return true;
			}
		});
	}
	private String getNumString(int i){
		return (i<10)? ("0"+i):(i+"");
	}
	@Override
	public void render(float delta) {
		delta = Math.min(delta, 1/30f);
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
		dispose();
	}
	@Override
	public void dispose() {
		stage.dispose();
		font.dispose();
	}
	
	public void addBall(Ball b){
		
	}
	
	/**
	 * Renumbers the current line so each number equals its list index; after point 1 is removed
	 * from points 0, 1 and 2, the rest become 0 and 1.
	 */
	public void updateNumber() {
		for (int i = 0; i < allBallsList.get(current_line).size; i++) {
			allBallsList.get(current_line).get(i).setNumber(i);
		}
	}
	
	/**
	 * A draggable point: an image of ball.png with its number label centred on it.
	 */
	class Ball extends Group{
		int ballNumber;
		Label numLabel;
		
		public Ball(int number) {
			this.ballNumber = number;
			Image img = new Image(ball);
			addActor(img);
			
			setSize(img.getWidth(), img.getHeight());
			
			addActor(numLabel = new Label(""+number, numberLabelStyle));
			numLabel.setPosition(getWidth()/2-numLabel.getPrefWidth()/2, getHeight()/2-numLabel.getPrefHeight()/2);
			
			addListener(new InputListener(){
				float startX,startY;
				boolean isMove = false;
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					// Right-clicks are declined so they fall through to content's listener and add
					// a new point there.
					if (button == Buttons.RIGHT) {
						return false;
					}
					
					// Alt-click deletes this ball, Shift-click inserts a new one after it, otherwise drag it
					if (Gdx.input.isKeyPressed(Keys.ALT_LEFT)) {
						
						// ballNumber doubles as the list index, so this takes the point out of the
						// current line and off the stage in one step.
						allBallsList.get(current_line).removeIndex(ballNumber).remove();
						updateNumber();
					}else if (Gdx.input.isKeyPressed(Keys.SHIFT_LEFT)) {
						Ball newBall = new Ball(ballNumber+1);
						// The inserted point sits 10 units above this one at index ballNumber+1;
						// updateNumber then shifts the numbers after it.
						newBall.setPosition(getX(), getY()+10);
						content.addActor(newBall);
						allBallsList.get(current_line).insert(ballNumber+1, newBall);
						updateNumber();
						
					}else {
						isMove = true;
						startX = x;
						startY = y;
					}
					
					// Cancelling stops the event here so it does not also reach the content
					// listener.
					event.cancel();
					return true;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,
						int button) {
					
					if (isMove) {
						// A final adjustment on release; dragging then stays off until the next
						// touch.
						moveBy(x-startX, y-startY);
					}
					isMove = false;
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					// x and y are in this point's own coordinates, which move with it, so moving
					// by the offset from the grab position keeps that spot under the pointer.
					if (isMove) {
						moveBy(x-startX, y-startY);
					}
				}
				
			});
		}
		
		public void setNumber(int num){
			this.ballNumber = num;
			numLabel.setText(""+num);
			// Re-centred because the label's preferred width changes with the number of digits.
			numLabel.setPosition(getWidth()/2-numLabel.getPrefWidth()/2, getHeight()/2-numLabel.getPrefHeight()/2);
		}
		
		public Ball addTo(Group group){
			group.addActor(this);
			return this;
		}
	}

}
