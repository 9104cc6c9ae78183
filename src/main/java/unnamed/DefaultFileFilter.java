package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the plain files whose name ends in ".xml"; used when no validating filter is available.
 */
final class DefaultFileFilter implements FileFilter {
  public boolean accept(File file) {
    // Directories are rejected; the name is lower-cased, so ".XML" is accepted too.
    return file.isFile() && file.getName().toLowerCase().endsWith(".xml");
  }
}
