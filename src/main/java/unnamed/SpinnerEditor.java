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

/**
 * Labeled row that edits a ranged number with a spinner, committing each change and recording it
 * for undo.
 */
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
    createLabel(Component2 node)
    {
        super.createLabel(node);

        attribute = (RangedNumberField)node;

        // The second number is the lower bound and the first the upper; the step is 1.
        model4 = new SpinnerNumberModel(
            attribute.computeNumber(), // value
            (Comparable)attribute.getSecondNumber(), // min
            (Comparable)attribute.getFirstNumber(), // max
            new Long(1))
        {
            // The base class steps a BigInteger (an unsigned long) as a byte, so it is stepped
            // here, within the bounds.
            public Object
            getNextValue()
            {
                return getNumber() instanceof BigInteger ? step(BigInteger.ONE)
                    : super.getNextValue();
            }

            public Object
            getPreviousValue()
            {
                return getNumber() instanceof BigInteger ? step(BigInteger.ONE.negate())
                    : super.getPreviousValue();
            }

            private Object
            step(BigInteger by)
            {
                BigInteger value = ((BigInteger)getNumber()).add(by);
                return value.compareTo(new BigInteger("" + getMaximum())) > 0
                    || value.compareTo(new BigInteger("" + getMinimum())) < 0 ? null : value;
            }
        };
        // Starting value for the first undo edit.
        lastValue = model4.getNumber();
        model4.addChangeListener(this);

        spinner = new StyledSpinner(model4);
        spinner.setEnabled(node.isEnabled());

        // Update to small field sizeVariant for Aqua L&F
        spinner.putClientProperty("JComponent.sizeVariant", "small");
    }

    protected final void
    layoutLabel(Component2 node)
    {
        super.layoutLabel(node);
        panel.add(spinner);
    }

    // Override for fixed editor height
    public final Dimension
    getPreferredSize()
    {
        // Height is fixed at 24 pixels while the width follows the layout.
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
        // The width can grow without limit, but the height stays at 24.
        return new Dimension(32767, 24);
    }

    //////////////////////////////////////////////////////////////////

    public final void
    commit()
    {
        Number number = model4.getNumber();

        // Writes only when the value differs, so a model refresh that echoes back does not mark
        // the document modified.
        if (!number.equals(attribute.computeNumber()))
        {
            FieldAudience update = new FieldAudience(attribute, this);
            try
            {
                attribute.accept(number + "", update);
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
    attachTo(Component2 node, FieldAudience source)
    {
        // Updates from the model are pushed into the spinner only when the value differs, which
        // stops a loop with stateChanged.
        if (node == attribute &&
            !model4.getNumber().equals(
            attribute.computeNumber()))
        {
            model4.setValue(attribute.computeNumber());
        }
    }

    public final void
    setNumber(Number number)
    {
        if (!model4.getNumber().equals(number))
        {
            model4.setValue(number);
        }
    }

    public final void
    detach()
    {
        attribute = null;

        // The listener is removed before the model is dropped so later model events cannot reach
        // this detached editor.
        if (model4 != null)
        {
            model4.removeChangeListener(this);
            model4 = null;
        }

        super.detach();
    }

    public final void
    stateChanged(ChangeEvent e)
    {
        Number tmp = model4.getNumber();

        // No undo edit is recorded while the frame is dirty, such as during undo replay.
        if (frame != null && !frame.isDirty2())
        {
            // Remembers the last edit in a corresponding undoable edit
            NumberFieldEdit tmpedit = new NumberFieldEdit(frame,
                field.getPath(), lastValue, tmp);

            // Bubbles the edit event to the enclosing frame
            frame.undoableEditHappened(new UndoableEditEvent(this, tmpedit));
        }

        commit();
        // Updated after commit so the next edit records this value as its old value.
        lastValue = tmp;
    }

    public final boolean
    highlightMatch(int offset, TextSearcher searcher, int caret)
    {
        JComponent tmp = spinner.getEditor();

        if (tmp instanceof JSpinner.DefaultEditor)
        {
            JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)tmp;
            JTextField number = editor.getTextField();
            Point extent = searcher.matchAt(number.getText(), caret);

            if (extent != null)
            {
                GuiUtils.limitRange(number, extent.x, extent.y);

                return true;
            }
        }

        return false;
    }

    public final boolean
    replaceMatch(int offset, TextSearcher searcher, String ch, int caret)
    {
        boolean tmp = false;
        JComponent widget = spinner.getEditor();

        if (widget instanceof JSpinner.DefaultEditor)
        {
            JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)widget;
            JFormattedTextField number = editor.getTextField();
            String text = number.getText();
            Point extent = searcher.matchAt(text, caret);

            if (extent != null)
            {
                // The typed text replaces the matched range; the result must parse as an integer.
                String newvalue = Bits.replaceRange(
                    text, extent.x, extent.y, ch);

                try
                {
                    BigInteger value = new BigInteger(newvalue);

                    // Compares through strings so bounds of any Number type can be checked: with
                    // range 1 to 10, "12" is rejected.
                    if (value.compareTo(new BigInteger("" +
                        model4.getMaximum())) <= 0
                        && value.compareTo(new BigInteger("" +
                        model4.getMinimum())) >= 0)
                    {
                        // Stored as the spinner's own Number class, so equals and the arrows
                        // keep working.
                        Number current = model4.getNumber();
                        model4.setValue(current instanceof BigInteger ? value
                            : current instanceof Long ? Long.valueOf(value.longValue())
                            : current instanceof Integer ? Integer.valueOf(value.intValue())
                            : current instanceof Short ? Short.valueOf(value.shortValue())
                            : current instanceof Byte ? Byte.valueOf(value.byteValue())
                            : (Number) value);
                        tmp = true;
                    }
                }
                catch (Exception e)
                {
                    // Leaves the value unchanged on invalid input
                }
            }
        }

        return tmp;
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
        model4;
};
