/*
 * Exposes the red, green and blue channels of a ColorNode to scripts as fractions from 0.0 to 1.0.
 * get divides the 0..255 channel by 255. put works only during a script event and while the target
 * is outside the running frame: it parses the new fraction, rebuilds the Color keeping the other
 * two channels, and stores it with the current event. Other names, or writes with no event, go to
 * the ScriptableField base.
 */
package unnamed;

import java.awt.Color;

import org.mozilla.javascript.Scriptable;

public final class ColorScriptable extends ScriptableField {

    protected ColorScriptable(ColorNode field) {
        super(field);
    }

    @Override
    public final Object get(String name, Scriptable start) {
        if(name.equals("red")) {
            ColorNode field = (ColorNode)this.target;
            // For example, a red channel of 51 reads as 0.2.
            return new Double(field.getColor().getRed() / 255.0D);
        } else if(name.equals("green")) {
            ColorNode field = (ColorNode)this.target;
            return new Double(field.getColor().getGreen() / 255.0D);
        } else if(name.equals("blue")) {
            ColorNode field = (ColorNode)this.target;
            return new Double(field.getColor().getBlue() / 255.0D);
        } else {
            return super.get(name, start);
        }
    }

    @Override
    public final void put(String name, Scriptable start, Object value) {
        FieldAudience event;
        if((event = ScriptRunner.currentEvent()) == null) {
            super.put(name, start, value);
        } else if((name.equals("red") || name.equals("green") || name.equals("blue")) && this.target instanceof ColorNode) {
            if(ScriptRunner.isInFrame(this.target)) {
                super.put(name, start, value);
                return;
            }

            ColorNode field = (ColorNode)this.target;
            if(value instanceof ScriptableField) {
                value = ((ScriptableField)value).getDefaultValue(null);
            }

            String text = value.toString();

            try {
                // The value is taken as a float fraction; for example "0.5" becomes a channel of
                // about 128 once Color rounds it.
                float component = Float.parseFloat(text);
                Color color = field.getColor();
                Color newColor;
                if(name.equals("red")) {
                    // The kept channels are divided by 255 again because the float constructor
                    // takes all three as fractions. A component outside 0.0..1.0 makes Color
                    // throw, and the catch below then leaves the color unchanged.
                    newColor = new Color(component, color.getGreen() / 255.0F, color.getBlue() / 255.0F);
                } else if(name.equals("green")) {
                    newColor = new Color(color.getRed() / 255.0F, component, color.getBlue() / 255.0F);
                } else {
                    newColor = new Color(color.getRed() / 255.0F, color.getGreen() / 255.0F, component);
                }

                field.setColor(newColor, ScriptRunner.currentEvent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.put(name, start, value);
        }
    }
}
