/*
 * Stand-in for the graph editing framework org.tigris.gef, which no package registry serves.
 * A small working replacement holding only what ComPlan calls: one selected figure.
 */
package org.tigris.gef.base;

import org.tigris.gef.presentation.Fig;

public class Selection {

	private Fig content;

	public Selection(Fig content) {
		this.content = content;
	}

	public Fig getContent() {
		return content;
	}
}
