/*
 * Carries an event type and an untyped payload from a task to its observers; the no-argument
 * constructor leaves both null.
 */
package com.ralrinix.android.tasks;

public class TaskEvent {

	private TaskEventType type = null;

	private Object payload = null;

	public TaskEvent() {
		super();
	}

	public TaskEvent(TaskEventType type, Object payload) {
		super();
		this.type = type;
		this.payload = payload;
	}

	public TaskEventType getType() {
		return type;
	}
	
	public Object getPayload() {
		return payload;
	}
}
