package unnamed;

final class DeliverTask implements Runnable {
	private FormDetail owner;
	private FieldAudience payload;
	
	DeliverTask(FormDetail owner, FieldAudience payload) {
		super();
		this.owner = owner;
		this.payload = payload;
	}
	
	/**
	 * The owner's container is read when the task runs, not when it is created.
	 */
	public final void run() {
		owner.attachTo(owner.container, payload);
	}
}
