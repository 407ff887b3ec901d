package com.calletor.smarthomeforlinuxapp.model;

/**
 * Adds the isAssScene flag (false at first) and the file's type to MusicItem.
 */
public class SceneAssMusicItem extends MusicItem {

	private boolean isAssScene = false;
	private int type;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	public boolean isAssScene() {
		return isAssScene;
	}
	public void setAssScene(boolean isAssScene) {
		this.isAssScene = isAssScene;
	}
	
	
}
