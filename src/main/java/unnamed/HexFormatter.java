/*
 * Swing formatter that accepts up to maxLength hex digits, with an optional leading $, and pads
 * the result to a fixed width.
 */
package unnamed;

import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

final class HexFormatter extends DefaultFormatter {
	int maxLength;
	Pattern pattern;
	
	public HexFormatter(int maxLength) {
		super();
		this.maxLength=maxLength;
		
		if(maxLength < 1)
			throw new IllegalArgumentException();
		
		pattern = Pattern.compile(
			"\\$?((\\d)|[a-fA-F]){0,"+maxLength+"}"
		);
		
		setOverwriteMode(false);
	}
	
	public final Object stringToValue(String hexString)
		throws ParseException
	{
		String str=hexString;
		
		// With maxLength 4, "1F" is padded on the left to "$001F", while "$1F" is padded on the
		// right to "$1F00"; empty or non-hex text throws ParseException.
		if(str.length() > 0 && pattern.matcher(str).matches()) {
			if(str.charAt(0) != '$') {
				while(str.length() < maxLength)
					str='0'+str;
				
				str='$'+str;
			}
			else {
				while(str.length() < maxLength+1)
					str+='0';
			}
			return str;
		}
		throw new ParseException(str,0);
	}
}
