package unnamed;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

public abstract class PlatformUtils {

    /**
     * Returns the value of the named environmental variable. Works for Java 1.5 and up
     */
    public static String getEnvironmentVariable(String name) {

        String value = null;

        // Only the first three characters of the version are parsed, for example 1.5 from "1.5.0".
        // For versions such as "11.0", that gives 11.0, and a bare "17" or "17-ea" gives 17, all
        // above 1.4. Parse failures return null.
        String ver = System.getProperty("java.version");
        if (ver != null) {
            ver = ver.replaceFirst("[^0-9.].*", "");
            String baseVer = ver.substring(0, Math.min(3, ver.length()));
            try {
                double number = Double.parseDouble(baseVer);
                if (number > 1.4) {
                    // Java 1.5 or up
                    value = System.getenv(name);
                }
            } catch (Exception e) {
            }
        }

        return value;
    }

    /** Returns the desktop object in a form that can be passed to Reflection functions to interact with. */
    public static Object getDesktop() {

        try {
            // The Desktop class is reached by reflection, so this runs on runtimes without it. Any
            // failure returns null.
            Class desktopClass = Class.forName("java.awt.Desktop");
            if (desktopClass == null) {
                return null;
            }
            Method method = desktopClass.getMethod("getDesktop");
            return method.invoke(null);
        } catch (Throwable t) {
            // not available
        }
        return null;
    }

    /** Returns true if the given action is supported. Valid values: OPEN, EDIT, PRINT, MAIL, BROWSE. Returns false if the Desktop API is unavailable */
    public static boolean isDesktopActionSupported(String type) {
        Object desktop = PlatformUtils.getDesktop();
        if (desktop == null) {
            return false;
        }

        final String action = "isSupported";
        // obtain the action constant
        final String actionsClass = "java.awt.Desktop$Action";

        // Looks up the action constant by name. An unknown name returns false instead of throwing.
        Object enumConstant = ReflectionUtil.findEnumConstant(actionsClass, type); // e.g. OPEN
        if (enumConstant == null) {
            return false;
        }
        Object supported = ReflectionUtil.invokeMethodForResult(desktop, action, enumConstant);
        if (supported instanceof Boolean) {
            return ((Boolean) supported).booleanValue();
        } else {
            return false;
        }
    }

    /** To make use of java.awt.Desktop API */
    public static void openFile(File target) {
        Object desktop = PlatformUtils.getDesktop();
        if (desktop == null) {
            return;
        }
        ReflectionUtil.invokeMethod(desktop, "open", target);
    }

    /**
     * Returns the fully qualified path to where preference files are stored. <p/>It shall be platform appropriate.
     * <br><br> <strong>Mac OS X</strong> <p/>~/Library/Preferences/ <p/> <strong>Windows</strong> <br>The
     * Application Data folder, with a sub folder per company and application.
     * <p/> <strong>Other</strong> <br>A hidden folder in the user's home directory.
     */
    public static String getPreferencesDirectory() {

        String dir = null;
        if (System.getProperty("mrj.version") != null) {
            // Mac OS X
            // find out user/Library/Preferences path using FileManager.findFolder and
            // failing otherwise use user.home
            try {
                int type = Bits.folderType("pref");
                Class dirClass = Class.forName("com.apple.eio.FileManager");
                Method method = dirClass.getMethod("findFolder", new Class[]{short.class, int.class});
                // If the reflective lookup fails or returns null, the code falls back to the
                // user's Library/Preferences under the home directory.
                dir = (String) method.invoke(null, new Object[]{new Short((short) -32763), new Integer(type)});
            } catch (Throwable e) {
                // it's ok
            }
            if (dir == null) {
                dir = System.getProperty("user.home") + "/Library/Preferences/";
            }
        } else if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
            // use APPDATA, falling back to the Application Data folder under windir
            dir = System.getenv("APPDATA");
            if (dir == null) {
                dir = System.getenv("windir");
                if (dir != null) {
                    dir = dir + "/Application Data";
                }
            }
            // If neither APPDATA nor windir is set, dir is still null here and the path becomes
            // "null/Acmeware/FileCarver".
            dir = dir + "/Acmeware/FileCarver";
        } else {
            // Unix/Linux or another platform
            dir = System.getProperty("user.home") + "/.filecarver";
        }
        return dir;
    }

    public static File getDefaultFileDirectory() {
        // Check the system environment variable for the default file browse directory.
        String path = PlatformUtils.getEnvironmentVariable("FC_DEFAULT_FILE_DIR");
        File dir = null;
        if (path != null) {
            dir = new File(path);
            // A path from the environment variable is used only if it exists. Otherwise it falls
            // back to the application directory.
            if (!dir.exists()) {
                dir = null;
            }
        }
        if (dir == null) {
            dir = new File(getApplicationDirectory());
        }
        return dir;
    }

    /** Returns the absolute path to the directory containing the application's code */
    public static String getApplicationDirectory() {
        String path = PlatformUtils.class.getProtectionDomain().getCodeSource().getLocation().getFile();
        // Inside a jar or exe, the containing directory is used instead of the archive itself.
        if (path.endsWith(".jar") || path.endsWith(".exe")) {
            path = new File(path).getParent();
        }

        // check if we're in a bundle's Contents/Resources/Java. If yes, move up to the folder containing the bundle.
	    if (path.endsWith(".app/Contents/Resources/Java")) {
		    // Moves up four levels, from .app/Contents/Resources/Java to the folder holding the
		    // bundle.
		    path = new File(path).getParentFile().getParentFile().getParentFile().getParent();
	    }
    
        try {
            // The code source location is URL-encoded, so escapes such as %20 are decoded back to
            // spaces; a plus sign is kept, as it is not an escape in a path.
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // It's ok, continue with what we have
        }

        return path;
    }
}
// EOF
