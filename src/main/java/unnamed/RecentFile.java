/*
 * Holds a recent file's path and the definition title to reopen it with.
 */
package unnamed;

final class RecentFile {

    String path;
    String kind;

    public RecentFile(String path, String kind) {
        this.path = path;
        this.kind = kind;
    }
}
