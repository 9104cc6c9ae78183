/*
 * Accepts the styles spinner and hex for numeric parameters and passes any other style to the
 * superclass.
 */
package unnamed;

public abstract class ControlTypeBase extends NumericParameter {

    @Override
    public final void setStyle(String value) {
        if ("spinner".equals(value))
            style = "spinner";
        else if ("hex".equals(value))
            style = "hex";
        else
            super.setStyle(value);
    }
}
