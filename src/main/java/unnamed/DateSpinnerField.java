/*
 * Edits a DateValue through a spinner backed by a SpinnerDateModel and keeps the two in step in
 * both directions. When the user changes the spinner, stateChanged compares the old and new dates
 * as the format prints them. If they differ, it commits the new date to the source and records an
 * undoable DateChangeEdit. showValue pushes outside changes back into the model. detach nulls the
 * source, so commit and showValue must not run after it.
 */
package unnamed;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;

public final class DateSpinnerField extends LabeledRow implements ChangeListener
{
    private DateValue source;
    public SpinnerDateModel dateModel;
    private JSpinner spinner;
    private SimpleDateFormat dateFormat;

    public DateSpinnerField(DocumentFrame frame, DateValue source, String fmtStr)
    {
        super(frame, source);
        this.source = source;
        dateFormat = new SimpleDateFormat(fmtStr);
        // spinner is used here, so this relies on createControls having already built it during
        // the superclass constructor. The default editor is then replaced so the spinner shows
        // dates in fmtStr.
        spinner.setEditor(new JSpinner.DateEditor(spinner, fmtStr));
        if(System.getProperty("mrj.version") != null)
            setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 3));
    }

    @Override
    protected final void createControls(DataNode source)
    {
        super.createControls(source);
        dateModel = new SpinnerDateModel();
        // The node must be a DateValue, or this cast throws.
        dateModel.setValue(((DateValue)source).getDate());
        spinner = new StyledSpinner(dateModel);
        boolean enabled = source.isEnabled();
        spinner.setEnabled(enabled);
        spinner.addChangeListener(this);
        // The client property asks the look and feel for its small control size.
        spinner.putClientProperty("JComponent.sizeVariant", "small");
    }

    @Override
    protected final void layoutControls(DataNode source)
    {
        super.layoutControls(source);
        panel.add(spinner);
    }

    @Override
    public final Dimension getPreferredSize()
    {
        return new Dimension(super.getPreferredSize().width, 24);
    }

    @Override
    public final Dimension getMinimumSize()
    {
        return new Dimension(super.getMinimumSize().width, 24);
    }

    @Override
    public final Dimension getMaximumSize()
    {
        // The height is fixed at 24 pixels. The width may grow to Short.MAX_VALUE so layouts can
        // stretch the row horizontally.
        return new Dimension(Short.MAX_VALUE, 24);
    }

    @Override
    public final void commit()
    {
        // The FieldAudience names this row as the origin of the change.
        source.setDate(dateModel.getDate(), new FieldAudience(field, this));
    }

    @Override
    protected final void showValue(DataNode source, FieldAudience audience)
    {
        // Setting the model fires stateChanged. By then the field already holds the same date, so
        // the formatted values match and nothing is committed again.
        if(source == this.source)
            dateModel.setValue(((DateValue)source).getDate());
    }

    public final void setDate(Date date)
    {
        dateModel.setValue(date);
    }

    @Override
    public final void detach()
    {
        // After detach, commit and showValue must not run, because source is null.
        source = null;
        super.detach();
    }

    @Override
    public final void stateChanged(ChangeEvent ce)
    {
        Date oldDate = ((DateValue)field).getDate();

        /* The dates are compared only as far as the date format shows them. */
        Date newDate = dateModel.getDate();
        // For example, with the format "yyyy-MM-dd", changing only the time of day gives equal
        // strings, so nothing is committed or recorded.
        if(!dateFormat.format(oldDate).equals(dateFormat.format(newDate)))
        {
            commit();
            DocumentFrame doc = frame;

            // The undo edit is recorded only when the document is not already in its isReplayingEdit
            // state; oldDate keeps the value from before commit.
            if(doc != null && !doc.isReplayingEdit())
            {
                // The new date is read from the model again, after commit has stored it.
                DateChangeEdit edit = new DateChangeEdit(doc,
                    field.getPath(), oldDate, dateModel.getDate());
                doc.undoableEditHappened(
                    new UndoableEditEvent(this, edit));
            }
        }
    }
}
