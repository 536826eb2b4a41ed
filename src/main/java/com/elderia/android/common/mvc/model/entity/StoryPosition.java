/*
 * Immutable pair giving a story's index in the list and a photo's index inside that story.
 */
package com.elderia.android.common.mvc.model.entity;

/**
 * 照片在故事列表中的位置
 */
public final class StoryPosition {

	/**
	 * 故事索引
	 */
	public final int storyIndex;

	/**
	 * 照片在故事中的索引
	 */
	public final int index;

	public StoryPosition(int storyIndex, int index) {
		this.storyIndex = storyIndex;
		this.index = index;
	}
}
