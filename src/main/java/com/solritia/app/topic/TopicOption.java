/*
 * Holds a named choice with an optional label, ordering numbers and a mutable selection flag; the
 * flag is the only field that can change after construction.
 */
package com.solritia.app.topic;

public class TopicOption {
	public final String name;
	public final String label;
	public final int rank;
	public final int order;
	private boolean selected;

	/**
	 * Name-only options get no label, order 1 and rank -1.
	 */
	public TopicOption(final String name) {
		this.name = name;
		label = null;
		order = 1;
		selected = false;
		rank = -1;
	}

	public TopicOption(final String name, final String label, final int order, final int rank) {
		this.name = name;
		this.label = label;
		this.order = order;
		selected = false;
		this.rank = rank;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only the flag is changed here; nothing in this class clears other options.
	 */
	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

}
