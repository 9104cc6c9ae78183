package unnamed;

final class DeliverTask implements Runnable {
	private EditorPanel owner;
	private FieldAudience payload;
	
	DeliverTask(EditorPanel owner, FieldAudience payload) {
		super();
		this.owner = owner;
		this.payload = payload;
	}
	
	/**
	 * The owner's node is read when the task runs, not when it is created.
	 */
	public final void run() {
		owner.showValue(owner.field, payload);
	}
}
