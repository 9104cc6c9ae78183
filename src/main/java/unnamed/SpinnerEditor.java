/*
 * Edits a RangedNumberField through a fixed-height JSpinner whose model is bounded by the field's
 * lower and upper bounds. Each model change first records a NumberFieldEdit from the previous
 * value to the new one, unless the frame is replaying an undo or redo, and then commit writes the
 * value back to the field as text and marks the frame modified. showValue pushes field changes
 * into the model along the same path, but commit then finds the field already equal and writes
 * nothing. Search and replace work on the spinner's text field and accept a replacement only when
 * it parses as an integer within the bounds.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.math.BigInteger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;

public final class
SpinnerEditor
    extends LabeledRow
    implements ChangeListener
{
    public
    SpinnerEditor(DocumentFrame window, RangedNumberField node)
    {
        super(window, node);

        attribute = node;

        // Pads the editor horizontally
        setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 3));
    }

    //////////////////////////////////////////////////////////////////

    protected final void
    createControls(DataNode node)
    {
        super.createControls(node);

        attribute = (RangedNumberField)node;

        numberModel = new SpinnerNumberModel(
            attribute.computeNumber(), // value
            (Comparable)attribute.getLowerBound(), // min
            (Comparable)attribute.getUpperBound(), // max
            new Long(1))
        {
            // The base class steps a BigInteger (an unsigned long) as a byte, so it is stepped
            // here, within the bounds.
            public Object
            getNextValue()
            {
                // A BigInteger value is stepped by one in step; other types use the base step and
                // are then checked by unwrapped.
                return getNumber() instanceof BigInteger ? step(BigInteger.ONE)
                    : unwrapped(super.getNextValue(), 1);
            }

            public Object
            getPreviousValue()
            {
                return getNumber() instanceof BigInteger ? step(BigInteger.ONE.negate())
                    : unwrapped(super.getPreviousValue(), -1);
            }

            // The base class narrows the stepped value to its type, so a step past the type's
            // own limit wraps to the other end; it is refused, as a step past a bound is.
            private Object
            unwrapped(Object value, int direction)
            {
                // The stepped value must move in the expected direction: a Byte at 127 stepped up
                // narrows to -128, Long.compare gives -1 rather than 1, and null leaves the
                // spinner where it is. A null from the base class, past a bound, passes straight
                // through.
                return value == null || Long.compare(((Number)value).longValue(),
                    getNumber().longValue()) == direction ? value : null;
            }

            private Object
            step(BigInteger by)
            {
                // The bounds are parsed into BigIntegers from their string form, so they compare
                // whatever Number class the field reports; a result above the maximum or below the
                // minimum gives null.
                BigInteger value = ((BigInteger)getNumber()).add(by);
                return value.compareTo(new BigInteger("" + getMaximum())) > 0
                    || value.compareTo(new BigInteger("" + getMinimum())) < 0 ? null : value;
            }
        };
        // lastValue starts at the initial value, so the first change records it as the old value.
        lastValue = numberModel.getNumber();
        numberModel.addChangeListener(this);

        spinner = new StyledSpinner(numberModel);
        // The spinner takes the node's enabled state as it is when the controls are created.
        spinner.setEnabled(node.isEnabled());

        // Update to small field sizeVariant for Aqua L&F
        spinner.putClientProperty("JComponent.sizeVariant", "small");
    }

    protected final void
    layoutControls(DataNode node)
    {
        super.layoutControls(node);
        panel.add(spinner);
    }

    // Override for fixed editor height
    public final Dimension
    getPreferredSize()
    {
        // The height is pinned to 24 for preferred, minimum and maximum sizes; only the width
        // varies, with an effectively unlimited maximum.
        return new Dimension(super.getPreferredSize().width, 24);
    }

    // Override for fixed editor height
    public final Dimension
    getMinimumSize()
    {
        return new Dimension(super.getMinimumSize().width, 24);
    }

    // Override for fixed editor height
    public final Dimension
    getMaximumSize()
    {
        return new Dimension(Short.MAX_VALUE, 24);
    }

    //////////////////////////////////////////////////////////////////

    public final void
    commit()
    {
        // The model's number is compared with the field's current number, so an unchanged value
        // causes no write and no modified mark.
        Number number = numberModel.getNumber();

        if (!number.equals(attribute.computeNumber()))
        {
            FieldAudience update = new FieldAudience(attribute, this);
            try
            {
                // The value goes to the field as its decimal text; on a JsonFormatException the
                // stack trace is printed and the frame is not marked modified.
                attribute.setJsonValue(number + "", update);
            }
            catch (JsonFormatException e)
            {
                e.printStackTrace();
                return;
            }

            if (frame != null)
            {
                frame.markModified();
            }
        }
    }

    protected final void
    showValue(DataNode node, FieldAudience source)
    {
        // Only this editor's own field is shown, and setValue runs only when the numbers differ,
        // since it fires stateChanged.
        if (node == attribute &&
            !numberModel.getNumber().equals(
            attribute.computeNumber()))
        {
            numberModel.setValue(attribute.computeNumber());
        }
    }

    public final void
    setNumber(Number number)
    {
        // equals also compares the Number class, so Integer 5 and Long 5 count as different and
        // the value is set.
        if (!numberModel.getNumber().equals(number))
        {
            numberModel.setValue(number);
        }
    }

    public final void
    detach()
    {
        // The change listener is removed so later model changes no longer reach stateChanged and
        // commit once the field reference is cleared.
        attribute = null;

        if (numberModel != null)
        {
            numberModel.removeChangeListener(this);
            numberModel = null;
        }

        super.detach();
    }

    public final void
    stateChanged(ChangeEvent e)
    {
        // Read once so the recorded edit and lastValue hold the same new value.
        Number value = numberModel.getNumber();

        // No undo edit is recorded while the frame is replaying an undo or redo.
        if (frame != null && !frame.isReplayingEdit())
        {
            // Remembers the last edit in a corresponding undoable edit
            NumberFieldEdit edit = new NumberFieldEdit(frame,
                field.getPath(), lastValue, value);

            // Bubbles the edit event to the enclosing frame
            frame.undoableEditHappened(new UndoableEditEvent(this, edit));
        }

        commit();
        // lastValue moves only after the edit is recorded and committed, so the next edit's old
        // value is this one; it is updated even while replaying.
        lastValue = value;
    }

    public final boolean
    highlightMatch(int channel, TextSearcher searcher, int offset)
    {
        // Only a JSpinner.DefaultEditor exposes a text field; any other editor yields no match.
        JComponent widget = spinner.getEditor();

        if (widget instanceof JSpinner.DefaultEditor)
        {
            JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)widget;
            JTextField number = editor.getTextField();
            // A null extent means no match at this offset.
            Point extent = searcher.matchAt(number.getText(), offset);

            if (extent != null)
            {
                GuiUtils.limitRange(number, extent.x, extent.y);

                return true;
            }
        }

        return false;
    }

    public final boolean
    replaceMatch(int channel, TextSearcher searcher, String replacement, int offset)
    {
        boolean replaced = false;
        JComponent widget = spinner.getEditor();

        if (widget instanceof JSpinner.DefaultEditor)
        {
            JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)widget;
            JFormattedTextField number = editor.getTextField();
            String text = number.getText();
            Point extent = searcher.matchAt(text, offset);

            if (extent != null)
            {
                String newText = Bits.replaceRange(
                    text, extent.x, extent.y, replacement);

                try
                {
                    // Text that is not a plain integer throws NumberFormatException, caught below,
                    // so replaced stays false and the model is unchanged.
                    BigInteger value = new BigInteger(newText);

                    // Bounds are compared in BigInteger form, as in the model's step, so
                    // out-of-range values are refused rather than clamped.
                    if (value.compareTo(new BigInteger("" +
                        numberModel.getMaximum())) <= 0
                        && value.compareTo(new BigInteger("" +
                        numberModel.getMinimum())) >= 0)
                    {
                        // Stored as the spinner's own Number class, so equals and the arrows
                        // keep working.
                        Number current = numberModel.getNumber();
                        numberModel.setValue(current instanceof BigInteger ? value
                            : current instanceof Long ? Long.valueOf(value.longValue())
                            : current instanceof Integer ? Integer.valueOf(value.intValue())
                            : current instanceof Short ? Short.valueOf(value.shortValue())
                            : current instanceof Byte ? Byte.valueOf(value.byteValue())
                            : (Number) value);
                        replaced = true;
                    }
                }
                catch (Exception e)
                {
                    // Leaves the value unchanged on invalid input
                }
            }
        }

        // True when the model was given the replaced value; if it differs from the current one,
        // stateChanged records and commits it.
        return replaced;
    }

    //////////////////////////////////////////////////////////////////

    // Private, non-static

    private Number
        lastValue;
    private JSpinner
        spinner;
    private RangedNumberField
        attribute;

    // Public, non-static

    public SpinnerNumberModel
        numberModel;
};
