/*
 * Sets a 1334×750 game size and a size-100 "big" font, then init registers StageLoad as the
 * loading stage and opens StageHead first.
 */
package net.lanvivik.drawme;

import net.lanvivik.drawme.stages.StageHead;
import net.lanvivik.drawme.stages.StageLoad;

import var3d.net.center.VGame;
import var3d.net.center.VListener;
import var3d.net.center.freefont.FreePaint;

/**
 * @desc 游戏类
 */
public class Game extends VGame {
	public Game(VListener listener) {
		super(listener);
		// 初始化 游戏界面尺寸
		this.setSize(1334, 750);
		this.setFont("big", new FreePaint(100));

	}

	@Override
	public void init() {
		setStageLoad(StageLoad.class);
		// 设置开始界面
		setStage(StageHead.class);
	}

}
