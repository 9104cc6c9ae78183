package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The FieldGroup that represents the whole file being edited.
 */
public class FileDocument extends FieldGroup {

  //The DocumentFrame which contains the EditorPanels that depict this FileDocument
  private DocumentFrame owner;
  
  //Whether the document has been changed
  private boolean modified;
  
  //Whether parsing is in progress
  private boolean parsing;
  
  //Whether setup of this document has finished
  private boolean setupDone;
  
  //Used to display warnings
  private WarningDialog messageSink;
  
  //Match a path of slash-separated child indexes
  private static Pattern indexPathPattern = Pattern.compile("/(/[0-9]+)*");

  //Changes queued while pending changes are flushed; null otherwise
  private LinkedList pendingChanges;
  
  //The ArrayFields with queued changes
  private Set pendingFields;

  

  /**
   * Get the DocumentFrame, if any, that is used to display this FileDocument.
   */
  public final DocumentFrame getOwner() {
    return owner;
  }

  /**
   * Set the DocumentFrame which displays this FileDocument.
   */
  public final void setOwner(DocumentFrame owner) {
    this.owner = owner;
  }

  /**
   * Get the WarningDialog used to display warnings for this document.
   */
  @Override
  public final WarningDialog getMessageSink() {
    return messageSink;
  }
  
  public final void setMessageSink(WarningDialog messageSink) {
    this.messageSink = messageSink;
  }
  
  /**
   * The root FileDefinition which was used to create this FileDocument
   */
  public final FileDefinition getFileDefinition() {
    return (FileDefinition)definition;
  }
  
  /**
   * Get the document for this FileDocument
   */
  @Override
  public final FileDocument getDocument() {
    return this;
  }
  
  /**
   * Queue a change while pending changes are being flushed.
   * @return true if the change was queued
   */
  public final boolean queueChange(DataNode component, FieldAudience changeSource) {
    boolean result;
    
    // A change is queued only during a flush; a change for the component whose change is at the
    // head of the queue is refused.
    if (pendingChanges == null
            || (!pendingChanges.isEmpty() && component == ((Object[])pendingChanges.getFirst())[0])) {
      result = false;
    }
    else {
        result = true;
        Object[] row = new Object[] {component, changeSource};
        pendingChanges.add(row);
        if (component instanceof ArrayField) {
          // ArrayFields are remembered so their item labels can be updated after the queue is
          // drained.
          pendingFields.add(component);
        }
    }
    
    return result;
  }
  
  /**
   * Wrap an InputStream within an InputStream of the given name
   */
  private static InputStream wrapInputStream(InputStream stream, String className) {
    InputStream result;
    
    try {
      // The class must have a public constructor taking an InputStream; if it cannot be built or
      // is not an InputStream, the unfiltered stream is used.
      Class wrapperClass = Class.forName(className);
      Constructor wrapperConstructor = wrapperClass.getConstructor(new Class[] {InputStream.class});
      Object wrapper = wrapperConstructor.newInstance(new Object[] {stream});
      if (wrapper instanceof InputStream) {
        result = (InputStream)wrapper;
      }
      else {
        result = stream;
      }
    }
    catch (Throwable t) {
      t.printStackTrace();
      result = stream;
    }
    
    return result;
  }
  
  
  /**
   * Read this FileDocument from the indicated file, closing the file after reading it.
   * @param file File to read.
   * @return int result of reading the document
   */
  public final int read(File file) throws IOException {
    FileInputStream stream = new FileInputStream(file);
    try {
      DataInputStream input;    
      
      if (getInputFilterClass() == null) {
        input = new DataInputStream(new BufferedInputStream(stream));
      }
      else {
        // The wrapper is placed between the file and the buffer, so it reads raw file bytes.
        InputStream filtered = wrapInputStream(stream, getInputFilterClass());
        if (filtered == stream) {
          // A filter that could not be built may have read from the file already.
          stream.getChannel().position(0);
        }
        input = new DataInputStream(new BufferedInputStream(filtered));
      }
      
      return read(input);
    } 
    finally {
      // Only the file stream is closed here; it is closed even if reading fails.
      stream.close();
    }
  }
  
  /**
   * Read the data structure of this document from the given stream, warning if data
   * remains after parsing.
   */
  @Override
  public final int read(DataInputStream input) throws IOException {
    int result = 0;
    // parsing is true only while super.read runs and is cleared in the finally block, even on
    // failure.
    parsing = true;
    try {
      result = super.read(input);
    }
    catch (IOException ex) {
       throw ex;
    }
    catch (Exception ex) {
      //Rhino exceptions are passed on unchanged, anything else is reported as an IOException.
      if (ex instanceof RuntimeException && ex.getMessage() != null && ex.getMessage().startsWith("org.mozilla.javascript")) {
        throw (RuntimeException)ex;
      }
      else {
        ex.printStackTrace();
        throw new IOException(ex.getMessage());
      }
    }
    finally {
      parsing = false;
    }
    //Check whether there is anything left to read after parsing has finished.
    if (input.available() > 0) {
      WarningDialog messageSink = getMessageSink();
      if (messageSink != null) {
        boolean isEOF = false;
        try {
          isEOF = input.read() == -1; 
        }
        catch (IOException e) {
          //A failed read is treated as data remaining
        }
        if (!isEOF) {
          messageSink.showWarning(
                  "Warning: The end of the file was not reached during parsing.\n" +
                  "Saving may result in data loss.");
        }
      }
    }
    return result;
  }
  
  /**
   * Write out this FileDocument to the indicated file.
   * @param file File that will be written to. A new file will be created
   * if no File already exists with the indicated name.
   * @return int result of writing the document
   */
  public final int write(File file) throws IOException {
    FileOutputStream stream = new FileOutputStream(file);
    
    OutputStream outputFilter;
    
    if (getOutputFilterClass() == null) {
      outputFilter = stream;
    }
    else {
      outputFilter = wrapOutputStream(stream, getOutputFilterClass());
    }
    
    DataOutputStream output = new DataOutputStream(outputFilter);
    int bytesWritten;
    try {
      bytesWritten = write(output);
    }
    finally {
      output.close();
    }

    return bytesWritten;
  }
  
  /**
   * Wrap an OutputStream within an OutputStream of the given name
   */
  private static OutputStream wrapOutputStream(OutputStream stream, String className) {
    OutputStream result;
    
    try {
      Class wrapperClass = Class.forName(className);
      Constructor wrapperConstructor = wrapperClass.getConstructor(new Class[] {OutputStream.class});
      Object wrapper = wrapperConstructor.newInstance(new Object[] {stream});
      if (wrapper instanceof OutputStream) {
        result = (OutputStream)wrapper;
      }
      else {
        result = stream;
      }
    }
    catch (Throwable t) {
      t.printStackTrace();
      result = stream;
    }
    
    return result;
  }
  
  /**
   * Write this FileDocument to the given DataOutputStream after sizing it.
   */
  @Override
  public final int write(DataOutputStream stream) throws IOException {
    // Sizing revalidates the fields before the superclass writes the document.
    getByteCount();
    
    return super.write(stream);
  }
  
  /**
   * Determine whether this FileDocument has been changed since it was read from a file
   * or since it was created within the application.
   */
  public final boolean isModified() {
    return modified;
  }

  /**
   * Mark this FileDocument as having been changed. The argument is not used.
   */
  public final void setModified(boolean modified) {
    // The flag can only be set to true; nothing shown here clears it.
    this.modified = true;
  }
  
  /**
   * Determine whether parsing is in progress for this document.
   */
   public final boolean isParsing() {
     return parsing;
   }
   
  /**
   * Determine whether finishSetup() has completed for this FileDocument.
   */
   public final boolean isSetupDone() {
     return setupDone;
   }

   /**
    * Determine if this FileDocument is currently flushing pending changes.
    * @return boolean
    */
   public final boolean hasPendingChanges() {
     return pendingChanges != null;
   }
   
   /**
    * Get the Nth valid member of a group
    * @param group FieldGroup to search
    * @param index int index of the object in the group to get
    * @return Field at the given index among the valid members
    */
   private static DataNode findNthValid(FieldGroup group, int index) {
     int validIndex = 0;
     
     for (int i = 0; i < group.getChildCount(); i++) {
       DataNode field = group.getChild(i);
       if (field.isValid()) {
         // index counts valid children only; invalid ones are skipped and take no index.
         if (index == validIndex++) {
           return field;
         }
       }
     }
     
     return null;
   }
   
   /**
    * Find a field contained somewhere in this FileDocument by its slash-separated
    * path of indexes of the valid members enclosing it.
    */
   public final DataNode findFieldByPath(String path) {
     DataNode field;
     
     if (path != null && indexPathPattern.matcher(path).matches()) {
       if (path.length() == 1) {
         field = this;
       }
       else {
         field = null;
         
         // A trailing slash is appended so the last number is also ended by a slash, for example
         // "//0/2" becomes "//0/2/".
         String normalizedPath = path + '/';
         //Now to parse the numbers and identify their corresponding Fields.
         FieldGroup currentField = this;
         int currentIndex = 0;
         // Scanning starts at 2, the first digit: the path begins with the root's slash and the
         // slash before the first index.
         for (int translatedIndex = 2; translatedIndex < normalizedPath.length(); ) {
           char digit = normalizedPath.charAt(translatedIndex++);
           if (digit >= '0' && digit <= '9') {
             //Read in the index. This allows for indexes of more than one digit
             currentIndex = currentIndex * 10 + digit - '0';
           }
           else {
             //At a slash: get the enclosed field from the current field based on the last number read.
             field = findNthValid(currentField, currentIndex);
              
             if (field == null) {
               //No enclosed field for a portion of the path was found.
               break;
             }
             else if (translatedIndex == normalizedPath.length()) {
               //The field for the last index of the path was found. Return it.
               return field;
             }
             else if (!(field instanceof FieldGroup)) {
               //Another field was found in the path specification, but it can't hold
               //any enclosed fields so it can't be the container of the indicated field.
               field = null;
               break;
             }
             else {
               //The enclosing field for the given index was found, but there is still more of the path to process.
               currentField = (FieldGroup)field;
               currentIndex = 0;
             }
           }
         }
       }
     }
     else {
       field = null;
     }
     return field;
   }
   
  /**
   * Check that the input and output filter classes exist and have a constructor taking a stream,
   * finish setting up the contained fields, and mark setup as finished.
   */
  @Override
  public final void finishSetup() throws ClassNotFoundException, IllegalAccessException,InstantiationException,NoSuchMethodException, InvocationTargetException, FormatException {
    //Check that filter classes have valid names for all input and output filetypes
    String filterClassName = getInputFilterClass();
    
    // Filter classes are checked here so errors surface during setup and not when a file is read
    // or written.
    if (filterClassName != null) {
      try {
        Class inputFilterClass = Class.forName(filterClassName);
        if (!InputStream.class.isAssignableFrom(inputFilterClass)) {
          throw new IllegalArgumentException(filterClassName+ " is not an instance of InputStream");          
        }
        else {
          try {
            inputFilterClass.getConstructor(new Class[] {InputStream.class});
          }
          catch (Exception e) {
            throw new IllegalArgumentException(filterClassName + " does not have a constructor of the correct type");
          }          
        }
      }
      catch (NoClassDefFoundError e) {
        throw new IllegalArgumentException("No valid input filter class named \"" + filterClassName + "\" was found.");
      }
      catch (ClassFormatError e) {
        throw new IllegalArgumentException(filterClassName + ":" + e.getMessage());
      }            
    }
    
    String outputFilterClassName = getOutputFilterClass();

    if (outputFilterClassName != null) {
      try {
        Class outputFilterClass = Class.forName(outputFilterClassName);
        
        if (!OutputStream.class.isAssignableFrom(outputFilterClass)) {
          throw new IllegalArgumentException(outputFilterClassName + " is not an instance of OutputStream");
        }
        else {
          try {
            outputFilterClass.getConstructor(new Class[] {OutputStream.class});
          }
          catch (Exception e) {
            throw new IllegalArgumentException(outputFilterClassName + " does not have a constructor of the correct type");
          }          
        }
      }
      catch (NoClassDefFoundError e) {
        throw new IllegalArgumentException("No valid output filter class named \"" + outputFilterClassName + "\" was found.");
      }
      catch (ClassFormatError e) {
        throw new IllegalArgumentException(outputFilterClassName + ":" + e.getMessage());
      }            
    }
    
    //Finish setting up the Fields in the file document.
    super.finishSetup();
    
    // setupDone is set only after every field has finished setup without throwing.
    setupDone = true;
  }
  
  /**
   * Apply the changes that were queued while this document was revalidated and refreshed,
   * then update the labels of the affected ArrayFields.
   * @return the result of the final revalidate()
   */
  public final boolean flushPendingChanges() {
    bindFieldListeners();
    
    // The queue exists only during this method, so queueChange accepts changes only while it runs.
    pendingChanges = new LinkedList();
    pendingFields = new HashSet();
    
    revalidate();
    refresh();
    
    // The head entry is removed only after it has been applied, so queueChange still sees it and
    // refuses changes to that same component.
    while (!pendingChanges.isEmpty()) {
        Object[] pendingChange = (Object[])pendingChanges.getFirst();
        DataNode component = (DataNode)pendingChange[0];
        component.propagate((FieldAudience)pendingChange[1]);
        pendingChanges.removeFirst();
    }
    
    //Update the labels of the items in the arrays that had changes queued.
    pendingChanges = null;
    for (Iterator i = pendingFields.iterator(); i.hasNext(); ) {
        ArrayField s = (ArrayField)i.next();
        int size = s.getCurrentLength();
        for (int j = 0; j < size; j++) {
            ((ArrayElement)s.getChild(j)).updateLabel();
        }
    }
    pendingFields = null;
    return revalidate();
  }
  
  /**
   * Get the name of the class which is used to filter input into an FileDocument.
   */
  public final String getInputFilterClass() {
    return ((FileDefinition)definition).inputFilter;
  }
  
  /**
   * Get the name of the class which is used to filter output from an FileDocument.
   */
  private String getOutputFilterClass() {
    return ((FileDefinition)definition).outputFilter;
  }
}
