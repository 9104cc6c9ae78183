package unnamed;

/**
 * A byte grid that reports caret and selection moves to its {@link EditListener}s.
 */
public interface EventSource {
}
