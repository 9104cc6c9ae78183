package unnamed;

final class DelayedEnabler implements Runnable {
	
	private DocumentFrame document;
	DelayedEnabler(DocumentFrame form) {
		document=form;
	}
	
	public final void run() {
		// Run later, typically via invokeLater, so the saved mark comes after pending events.
		document.markSaved(true);
	}
	
}
