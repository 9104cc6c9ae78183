/*
 * Keeps a time of day in the inherited date and reads or writes it in two text forms. One is
 * "[s=..,m=..,h=..]" and the other is JSON with keys second, minute and hour. parseDate and
 * setJsonValue both start from the stored date and change only the second, minute and hour, so the
 * day and milliseconds carry over. formatDate produces the bracket form used by normalizeValue and
 * toString.
 */
package unnamed;

/**
 * Stores a time of day as { second, minute, hour }.
 */
public class TimeValue extends DateValue 
{
	/**
	 * Matches the text form "[s=..,m=..,h=..]".
	 */
	private static java.util.regex.Pattern TIME_PATTERN;
	static
	{
		// Each (.*) group accepts any text, so non-numeric parts are caught later when parseInt
		// fails.
		TIME_PATTERN = java.util.regex.Pattern.compile("\\[s=(.*),m=(.*),h=(.*)\\]");
	}

    
    /**
     * Parses a time string and applies it to the given date.  Returns the
     * given date if the string is empty or malformed.
     */
    private static java.util.Date parseDate(
        String str, java.util.Date base)
    {
	    // A null, empty, non-matching or non-numeric string returns base unchanged.
	    java.util.Date date = base;
	    if (str != null)
	    {
		    if (str.length() > 0)
		    {
				java.util.regex.Matcher matcher = TIME_PATTERN.matcher(str);
				if (matcher.matches() == true)
				{
					try {
						int s = Integer.parseInt(matcher.group(1));
						int m = Integer.parseInt(matcher.group(2));
						int h = Integer.parseInt(matcher.group(3));
						// Calendar is lenient by default, so out-of-range numbers roll over. For
						// example, s=75 becomes 15 seconds and one more minute.
						java.util.Calendar calendar = java.util.Calendar.getInstance();
						calendar.setTime(date);
						calendar.set(java.util.Calendar.SECOND, s);
						calendar.set(java.util.Calendar.MINUTE, m);
						calendar.set(java.util.Calendar.HOUR_OF_DAY, h);
						date = calendar.getTime();
					}
					catch (Exception e) {
						// Keep the base date.
					}
				}
		    }
	    }
	    
	    return (date);
    }
    
    
	@Override public final void setValue(String spec, FieldAudience events)
	{
		events.addToAudience(this);
		this.setDate(parseDate(spec, this.getDate()), events);
	}


    @Override public final String normalizeValue(String spec)
    {
        // Parsing against the current value gives a round trip. "[s=5,m=30,h=14]" stays the same,
        // and malformed text gives the stored time instead.
        return formatDate(parseDate(spec, this.getDate()));
    }

    
	public final java.util.Date getTime()
	{
		return (this.getDate());
	}


	public final void setTime(java.util.Date time, FieldAudience events)
	{
		this.setDate(time, events);
	}


	@Override public final EditorPanel createEditor(DocumentFrame hostWindow)
	{
	    return (new DateSpinnerField(hostWindow, this, "HH:mm:ss"));
	}
	
	
	private static String formatDate(java.util.Date current)
	{
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(current);
        int second = calendar.get(java.util.Calendar.SECOND);
        int minute = calendar.get(java.util.Calendar.MINUTE);
        int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);

		// Numbers are not zero-padded, so 14:30:05 is written "[s=5,m=30,h=14]".
		return "[s="+second+","+"m="+minute+","+"h="+hour+"]";
	}


    @Override public String toString()
    {
    	return formatDate(this.getDate());
    }


	@Override public final String getEscapedValue()
	{
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(this.getDate());
        int second = calendar.get(java.util.Calendar.SECOND);
        int minute = calendar.get(java.util.Calendar.MINUTE);
        int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
        // For example, {"second":5,"minute":30,"hour":14}, which uses the same keys setJsonValue
        // reads.
        return "{\"second\":" + second + 
        	",\"minute\":" + minute +
        	",\"hour\":" + hour + "}";
	}
	

	@Override public final void setJsonValue(String json, FieldAudience events)
	    throws JsonFormatException
    {
		events.addToAudience(this);
		JsonObject item = new JsonObject(json);
		int second = item.getInt("second");
		int minute = item.getInt("minute");
		int hour = item.getInt("hour");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // The stored date is the base, so only the three time fields change.
        calendar.setTime(this.getDate());
        calendar.set(java.util.Calendar.SECOND, second);
        calendar.set(java.util.Calendar.MINUTE, minute);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);
		java.util.Date time = calendar.getTime();
        this.setDate(time, events);
    }
}
