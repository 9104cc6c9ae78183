package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The main application class for <code>FileCarver</code>. This class
 * contains the static <code>main()</code> method that is the entry point of
 * the application and handles its command line parameters, including the
 * <code>-d</code> parameter that names a file format definition to be used
 * with the data files that follow it.
 */
public class FileCarver {
  /**
   * The entry point for <code>FileCarver</code>.
   *
   * @param args An optional set of command line parameters. If the first
   *     parameter is "-d" then the next parameter is the file system path
   *     to a single file format definition file, and any remaining
   *     parameters are files to be loaded with that definition. Otherwise
   *     all definitions in the definitions directory (the directory named
   *     by <code>FC_DEFINITIONS_DIR</code> if set) are loaded and each
   *     parameter is treated as the path to a file to be opened.
   */
  public static void main(String[] args) {
    // 1. Choose the look and feel for the current platform.
    //
    if (System.getProperty("mrj.version") != null) {
      try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception e) { }
      // The application object is created here and is not used again in this method.
      MacApplication application = new MacApplication();
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      WindowManager.createHiddenWindow();
    }
    else {
      String osName = System.getProperty("os.name").toLowerCase();
      if (osName.indexOf("windows") != -1) {
        try {
          UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }
        catch (Exception e) { }
      }
      else {
        // On platforms other than Mac or Windows, GTK is tried, with the Swing file chooser and
        // native dialogs.
        GuiUtils.nativeDialogs = true;
        GuiUtils.useSwingChooser = true;
        try {
          UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
        }
        catch (Exception e) { }
      }
    }

    // Refuse to run if the system clock is more than a day behind the
    // build date.
    long delta = System.currentTimeMillis() - DocumentFrame.buildDate.getTime();
    // This allows a clock one day behind the build date: 24*3600*1000 = 86,400,000 ms. The
    // constant fits in an int.
    if (delta < -(24 * 3600 * 1000)) {
      JOptionPane.showMessageDialog(
                    null,
                    "Please adjust your system clock to the correct date and time " +
                    "and re-launch FileCarver.");
      System.exit(-1);
    }
    // Make sure the Rhino JavaScript library is in the classpath.
    try {
      // Rhino is checked up front so that a missing js.jar produces a dialog instead of a later
      // NoClassDefFoundError.
      Class.forName("org.mozilla.javascript.Context");
    }
    catch (ClassNotFoundException e) {
      JOptionPane.showMessageDialog(
                    null,
                    "The Rhino JavaScript library - 'js.jar' - was not found. Please " +
                    "make sure\nthat it is present in the same directory as FileCarver.",
                    "Startup Error",
                    JOptionPane.ERROR_MESSAGE);
      System.exit(-1);
    }
    if (args.length > 0 && args[0].equals("-d")) {
      // 2. The parameter after "-d" is the path to the definition file.
      //
      if (args.length == 1) {
        // System.exit below is needed because otherwise args[1] would be out of range.
        JOptionPane.showMessageDialog(new AppFrame(""), "The path to the definition file must be specified following the " + "\"-d\" option.");
        System.exit(-1);
      }
      // This exits the program when the file is missing or has parse errors; it returns null
      // when the filter rejects the file, which ends the program too.
      FileDefinition format = loadDefinitionFile(args[1].trim());
      if (format == null) {
        System.exit(-1);
      }
      // 3. The remaining command line parameters are files to be loaded
      //    with that definition. If none of them could be loaded, show
      //    the main frame.
      //
      int matches = 0;
      for (int i = 2; i < args.length; i++) {
        File dataFile;
        // Each unusable path shows its own dialog and is skipped.
        if ((dataFile = resolveFile(args[i].trim(), "data")) != null) {
          int windows = WindowManager.windows.size();
          FormatDialogs.loadFile(dataFile, format);
          // Only a file that got its own window counts, not one that failed or was cancelled.
          if (WindowManager.windows.size() > windows) {
            matches++;
          }
        }
      }
      if (matches == 0) {
        MainFrame frame = MainFrame.getInstance();
        frame.setVisible(true);
      }
    }
    else {
      // 4. Load all file format definitions while a progress dialog is shown.
      //
      ProgressDialog dialog = new ProgressDialog("Loading format definitions...");
      dialog.setVisible(true);
      ArrayList models = null;
      try {
        // This dialog is passed in as the parent of the parse error dialog; on a failure the
        // application exits with code 1.
        models = loadDefinitions(dialog);
      }
      catch (Exception e) {
        dialog.setVisible(false);
        JOptionPane.showMessageDialog(
                    null,
                    "Launch Error: " + e.toString() + "\n\n" + Bits.stackTrace(e));
        System.exit(1);
      }
      // Missing or unreadable definition directories give an empty list, which ends the program.
      if (models.size() == 0) {
        dialog.setVisible(false);
        JOptionPane.showMessageDialog(
                    null,
                    "No valid file format definitions found! Good bye...");
        System.exit(-1);
      }
      else {
      	// 5. Register the definitions and show the main frame.
      	//
        DefinitionList definitions = DefinitionList.getInstance();
        definitions.addAll(models);
        MainFrame frame = MainFrame.getInstance();
        frame.setVisible(true);
        dialog.setVisible(false);
        dialog.dispose();
      }
      // 6. Open each command line parameter that names an existing file.
      //
      for (int i = 0; i < args.length; i++) {
        File newFile = null;
        if ((newFile = resolveFile(args[i].trim(), "data")) != null) {
          FormatDialogs.openFileLater(
                        newFile.getAbsolutePath());
        }
      }
    }
  }

  /**
   * Resolves a file referenced by the user to a valid <code>File</code>
   * instance or <code>null</code> if the file specified by the parameter
   * does not refer to a valid and accessible file in the file system. If
   * the file could not be resolved, a dialog is displayed to the user that
   * contains a message indicating whether the requested file does not exist,
   * could not be read or is a directory.
   *
   * @param descriptor The path of the file that is being referenced.
   * @param kind The kind of file, used in the messages.
   * @return The file specified by <code>descriptor</code> or <code>null</code>
   *     if it cannot be found or accessed.
   */
  private static File resolveFile(String descriptor, String kind) {
    // Checks run in order: existence, then readability, then directory, so only the first problem
    // found is reported.
    File dataFile;
    AppFrame parent = null;
    dataFile = new File(descriptor);
    if (!dataFile.exists()) {
      JOptionPane.showMessageDialog(
                    parent = new AppFrame(""),
                    "The " + kind + " file '" + descriptor + "' does not exist.");
      dataFile = null;
    }
    else if (!dataFile.canRead()) {
      JOptionPane.showMessageDialog(
                    parent = new AppFrame(""),
                    "The " + kind + " file '" + descriptor + "' could not be read.");
      dataFile = null;
    }
    else if (dataFile.isDirectory()) {
      JOptionPane.showMessageDialog(
                    parent = new AppFrame(""),
                    "The specified " + kind + " file path '" + descriptor + "' is a directory!");
      dataFile = null;
    }
    if (parent != null) {
      parent.dispose();
    }
    return dataFile;
  }

  /**
   * Loads a single file format definition specified by its file system
   * location. The application exits if the file cannot be resolved or if
   * any parse errors are reported.
   *
   * @param path The file system path to be used to load a file format
   *     definition file.
   * @return A <code>FileDefinition</code> instance constructed from the
   *     file referenced by <code>path</code> or <code>null</code> if the
   *     file was not accepted by the filter.
   */
  private static FileDefinition loadDefinitionFile(String path) {
    File dataFile;
    // 1. Validate the path to the file format definition.
    //
    if ((dataFile = resolveFile(path, "definition")) == null) {
      System.exit(-1);
    }
    // 2. Try to create a schema validating filter; otherwise fall back to
    //    the default filter.
    FileFilter filter = null;
    try {
      // Any failure to build the validating filter falls back to the plain filter instead of
      // stopping the load.
      filter = createFilter();
    }
    catch (Exception e) { }
    if (filter == null) {
      filter = new DefaultFileFilter();
    }
    // 3. Create a map and array used to contain any parse error messages and
    //    loaded file format definitions respectively.
    //
    HashMap errors = new HashMap();
    ArrayList models = new ArrayList();
    FileDefinition definition = null;
    // 4. Parse the definition file.
    //
    if (filter.accept(dataFile)) {
      DefinitionLoader loader = new DefinitionLoader();
      if ((definition = loader.parseFile(dataFile, errors)) != null) {
        definition.setTitle(dataFile.getName());
        models.add(definition);
      }
    }
    // Only the validating filter holds schema errors, and they are merged with the parse errors.
    if (!(filter instanceof DefaultFileFilter)) {
      try {
        HashMap filterErrors = getFilterResults(filter);
        errors.putAll(filterErrors);
      }
      catch (Exception e) { }
    }
    // 5. If any definition errors exist, show them and exit.
    //
    if (errors.size() > 0) {
      FormatErrorPanel panel = new FormatErrorPanel(errors, false);
      JDialog dialog =
        GuiUtils.createWarningDialog(new AppFrame(""), "Parse Errors", panel);
      dialog.setVisible(true);
      // With one requested definition, any error is fatal; this happens after the user has seen
      // the error dialog.
      System.exit(-1);
    }
    // 6. Add the definition to the global list of models and return it.
    //
    DefinitionList list = DefinitionList.getInstance();
    list.addAll(models);
    return definition;
  }

  /**
   * Loads the file format definitions from the definitions directory and
   * returns the set of loaded definitions within a collection. If there
   * are no definitions to be loaded then the returned collection is empty.
   *
   * @param parent The parent frame for the parse error dialog.
   * @return A collection of 0 or more <code>FileDefinition</code> instances
   *     held in an <code>ArrayList</code>.
   */
  public static ArrayList loadDefinitions(JFrame parent)
  throws IllegalAccessException, InstantiationException,
            InvocationTargetException {
    // 1. Create a map and array used to contain any parse error messages and
    //    loaded file format definitions respectively.
    //
    HashMap errors = new HashMap();
    ArrayList models = new ArrayList();
    // 2. Try to create a schema validating filter; otherwise fall back to
    //    the default filter.
    FileFilter filter = null;
    if ((filter = createFilter()) == null) {
      filter = new DefaultFileFilter();
    }
    // 3. Get the directory containing the definitions for file formats that
    //    are supported by the application.
    //
    String definitionsDir = PlatformUtils.getEnvironmentVariable("FC_DEFINITIONS_DIR");
    File definitionsDirectory;
    if (definitionsDir != null) {
      definitionsDirectory = new File(definitionsDir);
    }
    else {
      definitionsDirectory = new File(PlatformUtils.getApplicationDirectory(), "definitions");
    }
    File[] files;
    // 4. Load the definitions from the specified directory (if it exists.)
    //
    if ((files = definitionsDirectory.listFiles(filter)) != null) {
      DefinitionLoader loader = new DefinitionLoader();
      for (int i = 0; i < files.length; i++) {
        FileDefinition definition;
        if ((definition = loader.parseFile(files[i], errors)) != null) {
          definition.setTitle(files[i].getName());
          models.add(definition);
        }
      }
    }
    // 5. Collect any validation errors reported by the filter.
    //
    if (!(filter instanceof DefaultFileFilter)) {
      // Unlike in loadDefinitionFile, reflection failures here propagate to the caller.
      HashMap filterErrors = getFilterResults(filter);
      errors.putAll(filterErrors);
    }
    // 6. If any definition errors exist, these are presented to the user.
    //
    if (errors.size() > 0) {
      JDialog dialog =
        GuiUtils.createWarningDialog(
                    parent,
                    "Parse Errors",
                    new FormatErrorPanel(errors, true));
      dialog.setVisible(true);
      dialog.dispose();
    }
    return models;
  }

  // Helper method to create an XSD based validation file filter, if the
  // filter class and the schema file are available.
  private static FileFilter createFilter()
  throws IllegalAccessException, InstantiationException,
            InvocationTargetException {
    FileFilter filter = null;
    Class clazz = null;
    Constructor ctor = null;
    try {
      // Loading SchemaFactory tests that the runtime supports XML schema validation; without it no
      // validating filter is tried.
      Class.forName("javax.xml.validation.SchemaFactory");
      ClassLoader loader = FileCarver.class.getClassLoader();
      clazz = loader.loadClass("unnamed.VFF");
      Constructor[] ctors = clazz.getConstructors();
      for (int i = 0; i < ctors.length; i++) {
        // The filter class is chosen by its constructor with three parameters: the schema file,
        // null and Boolean.TRUE.
        if (ctors[i].getParameterTypes().length == 3) {
          ctor = ctors[i];
          break;
        }
      }
    }
    catch (ClassNotFoundException e) { }
    if (ctor != null) {
      File schemaFile =
        new File(PlatformUtils.getApplicationDirectory(), "xml_schema.xsd");
      if (schemaFile.exists()) {
        filter = (FileFilter) ctor.newInstance(schemaFile, null, Boolean.TRUE);
      }
      else {
        // A missing schema only warns the user, and a null return leads callers to use the default
        // filter.
        String msg = "Warning: XML Schema file ('xml_schema.xsd') was not found. " +
                      "Validation\nof file format definitions using the schema will " +
                      "not be performed.";
        JOptionPane.showMessageDialog(
                      null,
                      msg,
                      "XML Schema File Not Found",
                      JOptionPane.WARNING_MESSAGE);
      }
    }
    return filter;
  }

  // Helper method to extract any parse errors contained within a result map
  // held within a pluggable file filter instance.
  private static HashMap getFilterResults(FileFilter filter)
  throws IllegalAccessException, InvocationTargetException {
    HashMap filterErrors = null;
    Method[] methods = filter.getClass().getMethods();
    // The last public method named getResults wins; the result is null if there is none, which
    // makes putAll throw.
    for (int i = 0; i < methods.length; i++) {
      if (methods[i].getName().equals("getResults")) {
        filterErrors = (HashMap) methods[i].invoke(filter, null);
      }
    }
    return filterErrors;
  }
}
