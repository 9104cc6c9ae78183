/*
 * One shared list, made on the first getInstance call; the private constructor blocks other
 * instances.
 */
package unnamed;

import java.util.ArrayList;

public final class DefinitionList extends ArrayList {

	private DefinitionList() {
	}
	
	private static DefinitionList instance;
	
	public static DefinitionList getInstance() {
		if (instance==null) instance=new DefinitionList();
		return instance;
	}
	
}
