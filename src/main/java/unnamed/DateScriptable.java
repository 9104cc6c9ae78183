package unnamed;

import java.util.Calendar;

import org.mozilla.javascript.Scriptable;

/**
 * ScriptableField subclass that wraps a date value and exposes its day, month
 * and year.
 *
 */
public final class DateScriptable extends ScriptableField
{
	protected DateScriptable(DateValue target)
	{
		super(target);
	}

	/**
	 * Retrieves the value normally.
	 *
	 * @param name the field name
	 * @param start the object to start retrieval from
	 * @return the value with the given name
	 */
	@Override
	public final Object get(String name, Scriptable start)
	{
		if (name.equals("day"))
		{
			DateValue date = (DateValue)target;
			// Calendar.getInstance uses the default time zone and locale, so day, month and year
			// follow local time.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date.getDate());
			return new Integer(cal.get(Calendar.DAY_OF_MONTH));
		}
		else if (name.equals("month"))
		{
			DateValue date = (DateValue)target;
			Calendar cal = Calendar.getInstance();
			cal.setTime(date.getDate());
			// Calendar months start at 0, so 1 is added to make January 1.
			return new Integer(cal.get(Calendar.MONTH) + 1);
		}
		else if (name.equals("year"))
		{
			DateValue date = (DateValue)target;
			Calendar cal = Calendar.getInstance();
			cal.setTime(date.getDate());
			return new Integer(cal.get(Calendar.YEAR));
		}
		else
			return super.get(name, start);
	}

	/**
	 * Sets the day, month or year of the wrapped date; other names are set normally.
	 *
	 * @param name the field name
	 * @param start the object to start assignment from
	 * @param value the new value
	 */
	@Override
	public final void put(String name, Scriptable start, Object value)
	{
		FieldAudience audience = ScriptRunner.currentEvent();
		// With no current event, the value is stored as a plain script property and the date is
		// not changed.
		if (audience == null)
		{
			super.put(name, start, value);
			return;
		}
		else if (name.equals("day") || name.equals("month") || name.equals("year"))
		{
			// When the target is already in the frame, the assignment is treated as an ordinary
			// property instead of a date change.
			if (ScriptRunner.isInFrame(target))
				super.put(name, start, value);
			else
			{
				DateValue date = (DateValue)target;
				if (value instanceof ScriptableField)
					value = ((ScriptableField)value).getDefaultValue(null);
				String dateText = value.toString();
				try
				{
					// The value is parsed as a double and truncated, so "3.9" sets 3.
					int newDate = (int)Double.parseDouble(dateText);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date.getDate());
					if (name.equals("day"))
						cal.set(Calendar.DAY_OF_MONTH, newDate);
					else if (name.equals("month"))
						cal.set(Calendar.MONTH, newDate-1);
					else
						cal.set(Calendar.YEAR, newDate);
					date.setDate(cal.getTime(), ScriptRunner.currentEvent());
				} catch (Exception ex)
				{
					// Values that cannot be parsed are printed and dropped, and the date stays as
					// it was.
					ex.printStackTrace();
				}
			}
		}
		else
			super.put(name, start, value);
	}
}
