package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A calculated date field which is not stored in the file. Its spec looks like <code>[d=28,m=1,y=2006]</code>.
 */
public class DateValue extends BaseFormField {

	/** The current date value. */
	private Date date = new Date();

	/**
	 * Calculated: not read from or written to the file.
	 */
	@Override
	public final String getFormatAttribute() { return "calculated"; }

	/** Parse a spec string. Format: [d=28,m=1,y=2006]. Returns the default date if the spec doesn't parse. */
	private static Date parseDate(String spec, Date defaultDate) {
		// Parse the date
		if (spec != null && spec.length() > 0) {
			// The groups are greedy (.*), so non-numeric text matches and is rejected only by
			// parseInt.
			Matcher matcher = datePattern.matcher(spec);
			if (matcher.matches()) {
				try {
					int d = Integer.parseInt(matcher.group(1));
					int m = Integer.parseInt(matcher.group(2));
					int y = Integer.parseInt(matcher.group(3));
					Calendar cal = Calendar.getInstance();
					// Fields not set below, such as the time of day, come from the default date.
					cal.setTime(defaultDate);
					// Calendar is lenient by default, so out-of-range values roll over; for
					// example d=32,m=1 becomes February 1.
					cal.set(Calendar.DATE, d);
					// Calendar months count from 0, so spec month 1 is January.
					cal.set(Calendar.MONTH, m - 1);
					cal.set(Calendar.YEAR, y);
					return cal.getTime();
				} catch (Exception e) {
					// do nothing. If a NumberFormatException falls out, returns default date
				}
			}
		}
		return defaultDate;
	}

	/** Whether this string contains a valid spec. */
	@Override
	public final boolean validate(String spec) {
		if (spec != null && spec.length() > 0)
			if (datePattern.matcher(spec).matches())
				return true;
		return false;
	}

	@Override
	public void setValue(String spec, FieldAudience cause){
		cause.addToAudience(this);
		// An unparseable spec keeps the current date but still notifies the audience.
		setDate(parseDate(spec, date), cause);
	}

	@Override
	public String normalizeValue(String spec){
		// Normalizes a spec through a parse and format round trip without changing the stored
		// date.
		return formatDate(parseDate(spec, date));
	}

	/** Not stored */
	@Override
	public final int read(DataInputStream input) {
		return 0;
	}

	/** Not stored */
	@Override
	public final int write(DataOutputStream output) {
		return 0;
	}

	/** Calculated fields occupy 0 bytes */
	@Override
	public final int getByteCount() {
		return 0;
	}

	/** Retrieve the date */
	public final Date getDate() {
		return date;
	}

	/** Set the date and propagate the change to the audience */
	public final void setDate(Date inDate, FieldAudience cause) {
		// The field joins the audience before propagating, which marks it as already notified for
		// this cause.
		cause.addToAudience(this);
		date = inDate;

		// Notify the audience of the changes
		propagate(cause);
	}

	/** Edited with a date field in dd/MM/yyyy format */
	@Override
	public EditorPanel createEditor(DocumentFrame owner) {
		return new DateSpinnerField(owner, this, "dd/MM/yyyy");
	}

	private static String formatDate(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int d = cal.get(Calendar.DATE);
		int m = cal.get(Calendar.MONTH) + 1;
		int y = cal.get(Calendar.YEAR);
		return "[d=" + d + ",m=" + m + ",y=" + y + "]";
	}

	@Override
	public String toString() {
		return formatDate(date);
	}

	@Override
	public String getEscapedValue(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int d = cal.get(Calendar.DATE);
		int m = cal.get(Calendar.MONTH) + 1;
		int y = cal.get(Calendar.YEAR);
		// JSON form of the date with day, month and year keys, month counted from 1; setJsonValue reads
		// the same keys.
		return "{\"day\":" + d + ",\"month\":" + m + ",\"year\":" + y + "}";
	}

	@Override
	public void setJsonValue(String value, FieldAudience cause) throws JsonFormatException{
		cause.addToAudience(this);

		// Bad JSON or a missing key throws before any state changes.
		JsonObject json = new JsonObject(value);
		int d = json.getInt("day");
		int m = json.getInt("month");
		int y = json.getInt("year");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DATE, d);
		cal.set(Calendar.MONTH, m - 1);
		cal.set(Calendar.YEAR, y);
		this.setDate(cal.getTime(), cause);
	}

	/** Spec format: <code>[d=23,m=12,y=2004]</code> */
	private static Pattern datePattern = Pattern.compile("\\[d=(.*),m=(.*),y=(.*)\\]");
}
