/*
 * Runnable that marks the given document frame as saved when run.
 */
package unnamed;

final class MarkSavedTask implements Runnable {
	
	private DocumentFrame document;
	MarkSavedTask(DocumentFrame frame) {
		document=frame;
	}
	
	public final void run() {
		document.markSaved(true);
	}
	
}
