/*
 * Keeps a most-recently-used list of opened files as a JSON array of objects with "file" and
 * "format" keys, stored in a fixed-name file. getRecentFile picks the directory for that file.
 * addRecentFile loads the stored list, moves the given path to the front, trims the list to ten
 * entries and hands it to saveRecentFiles. saveRecentFiles writes the list back, or deletes the
 * file when the list is empty. Read, parse and write errors are swallowed, so callers see at most
 * a shorter list or no change.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public final class RecentFileStore {
	/**
	 * Uses the preferences directory when it exists, is a directory and is writable. Otherwise it
	 * falls back to a directory that depends on the OS, creating folders as needed, and returns
	 * null if no writable directory results.
	 */
	private static File getRecentFile() {
		File confDir = null;
		File file = new File(PlatformUtils.getPreferencesDirectory());
		if(!file.exists() || !file.isDirectory() || !file.canWrite()) {
			file = null;
			String osName = System.getProperty( "os.name" );
			// On Windows the base comes from APPDATA, then windir plus "/Application Data", then a
			// fixed default. The two nested subfolders are created only if the base exists. No
			// mkdir result is checked here; the test below decides.
			if( osName.toLowerCase().indexOf( "windows" ) != -1 ) {
				String appData = System.getenv( "APPDATA" );
				if( appData == null ) {
					String windir = System.getenv( "windir" );
					if( windir != null ) 
						appData = windir + "/Application Data";
				}
				if( appData == null ) appData = "C:/WINDOWS/Application Data";
				file = new File( appData );
				if( file.exists() && file.isDirectory() ) {
					appData += "/Examplecorp";
					file = new File( appData );
					if( !file.exists() ) file.mkdir();
					if( file.exists() && file.isDirectory() ) {
						appData += "/FileCarver";
						file = new File( appData );
						if( !file.exists() ) file.mkdir();
					}
				}
			} else {
				// it does not matter whether we're on Linux, FreeBSD or Mac
				String homeDir = System.getProperty( "user.home" );
				// Every other OS uses a hidden folder under the user's home directory.
				file = new File( homeDir + "/.filecarver" );
				if( !file.exists() ) file.mkdir();
			}
			if( file != null && file.exists() && file.isDirectory()) {
				if( file.canWrite() ) confDir = file;
			}
		} else {
			confDir = file;
		}
		if( confDir != null ) {
			return new File( confDir.getAbsolutePath() + "/com." +
					"examplecorp.FileCarver.RecentDocs.json" );
		} else {
			return null;
		}
	}
	
	/**
	 * An entry that is not an object, lacks either key, or names a path that no longer exists is
	 * skipped on its own. A failure to read or parse the whole file yields an empty list.
	 */
	static LinkedList loadRecentFiles() {
		LinkedList list = new LinkedList();
		final File file = getRecentFile();
		if( file != null && file.exists() ) {
			try {
				final String jsonText = Bits.readFile( file );
				final JsonArray array = new JsonArray( jsonText );
				for( int n = 0; n < array.elements.size(); n++ ) {
					Object node = array.get( n );
					if( !( node instanceof JsonObject )) continue;
					JsonObject j = (JsonObject)node;
					try {
						String path = j.getString( "file" );
						String format = j.getString( "format" );
						if( path != null && format != null ) {
							RecentFile recent = new RecentFile( path, format );
							File test = new File( recent.path );
							if( test.exists() ) {
								list.add( recent );
							}
						}
					} catch( JsonFormatException w ) {
						// ignored
					}
				}
			} catch( IOException ex ) {
				// ignore..
			} catch( JsonFormatException ex ) {
				// ignore..
			}
		}
		return list;
	}

	static void saveRecentFiles( LinkedList files ) {
		String conf = null;
		// An empty list leaves conf null, which makes the code below delete the stored file
		// instead of writing it.
		if( files.size() > 0 ) {
			JsonArray array = new JsonArray();
			Iterator i = files.iterator();
			// The try wraps each pass of the loop, so an entry that fails to convert is dropped
			// while the rest are kept.
			while( i.hasNext() ) try {
				RecentFile recent = (RecentFile)i.next();
				JsonObject item = new JsonObject();
				item.put( "file", recent.path );
				item.put( "format", recent.kind );
				array.add( item );
			} catch( Exception ex ) {
				// ignored
			}
			try {
				StringBuilder sb = new StringBuilder();
				sb.append( array.toIndentedString( 0, 0 ) );
				sb.append( "\n" );
				conf = sb.toString();
			} catch( Exception ex ) {
				// ignore
			}
		}
		final File file = getRecentFile();
		if( file != null ) {
			if( conf != null ) {
				try {
					Bits.writeText( file, conf );
				} catch( IOException ex ) {
					// ignore
				}
			} else if( file.exists() ) {
				// remove it instead
				file.delete();
			}
		}
	}
	
	public static void addRecentFile(
			final File file, final FileDefinition definition ) {
		String path = null;
		try {
			// The canonical path lets two spellings of the same file match as one entry. If it
			// cannot be resolved, nothing is recorded.
			path = file.getCanonicalPath();
		} catch (IOException ex) {
			// ignore
		}
		if (path != null) {
			final LinkedList storedFiles = loadRecentFiles();
			final LinkedList recentFiles = new LinkedList();
			final Iterator<RecentFile> items = storedFiles.iterator();
			while (items.hasNext()) {
				final RecentFile item = items.next();
				// Any older entry for the same path is removed before the path is put at the
				// front. For example, stored [A, B, C] plus B gives [B, A, C].
				if (!path.equals(item.path)) {
					recentFiles.add(item);
				}
			}
			recentFiles.addFirst(new RecentFile(path, definition.title));
			// limit list to limit size
			while (recentFiles.size() > 10) {
				recentFiles.removeLast();
			}
			saveRecentFiles(recentFiles);
		}
	}
}
