/*
 * Exposes the second, minute and hour of a TimeValue to scripts as integer properties, read and
 * written through a Calendar in the default time zone. get builds a fresh Calendar from the
 * holder's time on each read. put turns writes to those three names into a Calendar change stored
 * back with the current event, but only during a script event and while the target is not in the
 * running frame. Other names, or writes with no current event, go to the ScriptableField base.
 */
package unnamed;

import java.util.Calendar;

import org.mozilla.javascript.Scriptable;

public final class ClockScriptable extends ScriptableField {

    protected ClockScriptable(TimeValue holder) {
        super(holder);
    }

    @Override
    public final Object get(String name, Scriptable start) {
        if(name.equals("second")) {
            TimeValue holder = (TimeValue)this.target;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(holder.getTime());
            return new Integer(calendar.get(Calendar.SECOND));
        } else if(name.equals("minute")) {
            TimeValue holder = (TimeValue)this.target;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(holder.getTime());
            return new Integer(calendar.get(Calendar.MINUTE));
        } else if(name.equals("hour")) {
            TimeValue holder = (TimeValue)this.target;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(holder.getTime());
            // HOUR_OF_DAY gives 0 to 23, not the 12-hour clock.
            return new Integer(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            return super.get(name, start);
        }
    }

    @Override
    public final void put(String name, Scriptable start, Object value) {
        FieldAudience event;
        if((event = ScriptRunner.currentEvent()) == null) {
            super.put(name, start, value);
        } else if(!name.equals("second") && !name.equals("minute") && !name.equals("hour")) {
            super.put(name, start, value);
        } else {
            // While the target is inside the running frame, the write goes to the base class and
            // the time is left alone.
            if(ScriptRunner.isInFrame(this.target)) {
                super.put(name, start, value);
                return;
            }

            TimeValue holder = (TimeValue)this.target;
            // A wrapped field is reduced to its default value before its text is parsed.
            if(value instanceof ScriptableField) {
                value = ((ScriptableField)value).getDefaultValue(null);
            }

            String text = value.toString();

            try {
                // The text is parsed as a double and truncated toward zero, so "5.9" sets 5 and
                // "-1.5" sets -1.
                int amount = (int)Double.parseDouble(text);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(holder.getTime());
                if(name.equals("second")) {
                    // Calendar is lenient by default, so an amount out of range, such as 75
                    // seconds, rolls over into the next minute when getTime is called.
                    calendar.set(Calendar.SECOND, amount);
                } else if(name.equals("minute")) {
                    calendar.set(Calendar.MINUTE, amount);
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, amount);
                }

                holder.setTime(calendar.getTime(), ScriptRunner.currentEvent());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
