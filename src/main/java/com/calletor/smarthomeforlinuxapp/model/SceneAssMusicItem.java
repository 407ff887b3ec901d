package com.calletor.smarthomeforlinuxapp.model;

/**
 * Adds only the isAssScene flag to MusicItem. The flag starts false.
 */
public class SceneAssMusicItem extends MusicItem {

	private boolean isAssScene = false;
	
	
	public boolean isAssScene() {
		return isAssScene;
	}
	public void setAssScene(boolean isAssScene) {
		this.isAssScene = isAssScene;
	}
	
	
}
