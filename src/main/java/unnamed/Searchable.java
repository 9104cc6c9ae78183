package unnamed;

/**
 * Beyond Component2, this adds an owner, a root flag and an index.
 */
public abstract
interface Searchable extends Component2 {
	
	Component2 getOwner();
	
	boolean isRoot();
	
	int getIndex();
	
}
