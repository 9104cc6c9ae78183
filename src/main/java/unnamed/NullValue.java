/*
 * Placeholder for null that equals null or itself and clones to itself.
 */
package unnamed;

final class NullValue {
	NullValue() { }
	
	protected final Object clone() { return this; }
	
	public final boolean equals(Object other) {
		return (other == null || other == this);
	}
	
	public final String toString() { return "null"; }
}
