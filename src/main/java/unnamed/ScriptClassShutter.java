/*
 * Rhino class shutter that hides every Java class name from scripts.
 */
package unnamed;

import org.mozilla.javascript.ClassShutter;

final class ScriptClassShutter implements ClassShutter {
  public final boolean visibleToScripts(String className) {
    return false;
  }
}
