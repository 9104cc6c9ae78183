package unnamed;

import java.util.ArrayList;

public final class SingletonList extends ArrayList {

	private SingletonList() {
	}
	
	/**
	 * Lazily created without synchronization, so it should only be used from one thread.
	 */
	private static SingletonList instance;
	
	public static SingletonList getInstance() {
		if (instance==null) instance=new SingletonList();
		return instance;
	}
	
}
