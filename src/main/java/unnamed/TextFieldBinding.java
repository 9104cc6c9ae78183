/*
 * Ties a JTextComponent to its FieldEditor parent, committing text to the parent and recording
 * undo entries in the parent's DocumentFrame. lastText holds the text as of the last commit or
 * focus gain and is the starting value of each TextFieldEdit. While the user types, document
 * changes post an open entry; syncText and setValue commit and record a closing one. A value set
 * from outside carries a FieldAudience, which takePendingAudience hands on once. detach removes
 * the two listeners the constructor adds.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public final class TextFieldBinding implements FocusListener, DocumentListener {

    private FieldEditor parent;
    JTextComponent textComponent;
    /**
     * Text at the last commit or focus gain, which becomes the starting text of the next undo
     * entry.
     */
    String lastText;
    private FieldAudience pendingAudience;

    public TextFieldBinding(JTextComponent textComponent, FieldEditor parent) {
        this.textComponent = textComponent;
        this.parent = parent;
        // The fields are set before this check, but a null parent still fails before any listener
        // is attached.
        if(parent == null) {
            throw new NullPointerException("parent");
        } else {
            this.lastText = textComponent.getText();
            textComponent.addFocusListener(this);
            textComponent.getDocument().addDocumentListener(this);
            // Clearing the drop target turns off drag-and-drop into the field.
            textComponent.setDropTarget(null);
        }
    }

    private void recordUndo() {
        DocumentFrame frame;
        // No undo entry is recorded while the frame reports isReplayingEdit, but lastText still moves to
        // the current text.
        if((frame = this.parent.getFrame()) != null && !frame.isReplayingEdit()) {
            // For example, typing 5 after "12" gives an entry running from "12" to "125".
            TextFieldEdit edit = new TextFieldEdit(frame, this.parent.getName(), this.lastText, this.textComponent.getText());
            frame.undoableEditHappened(new UndoableEditEvent(this, edit));
        }

        this.lastText = this.textComponent.getText();
    }

    private void recordEdit() {
        DocumentFrame frame;
        // Posted only while the field has editable focus, so setText calls made while focus is
        // elsewhere post no open entry.
        if((frame = this.parent.getFrame()) != null && !frame.isReplayingEdit() && this.hasEditableFocus()) {
            TextFieldEdit edit = new TextFieldEdit(frame, this.parent.getName(), this.lastText, this.textComponent.getText());
            // Marked undone (still open), because lastText is still the value from before the
            // typing began: the next edit of this field is merged into it.
            edit.setUndone(true);
            frame.undoableEditHappened(new UndoableEditEvent(this, edit));
        }

    }

    @Override
    public final void focusGained(FocusEvent event) {
        this.lastText = this.textComponent.getText();
    }

    public final void setValue(String text, FieldAudience audience) {
        boolean record = true;
        // While the user is typing in the field, an outside value is not committed or recorded
        // unless the frame is missing or isReplayingEdit.
        if(this.hasEditableFocus()) {
            record = false;
            DocumentFrame frame;
            if((frame = this.parent.getFrame()) == null || frame.isReplayingEdit()) {
                record = true;
            }
        }

        this.setValueAndRecord(text, audience, record);
    }

    public final void setValueAndRecord(String text, FieldAudience audience, boolean record) {
        if(!this.textComponent.getText().equals(text)) {
            // The audience is kept only when the text really changes, for takePendingAudience to hand
            // on once.
            this.pendingAudience = audience;
            this.textComponent.setText(text);
        }

        // With record false the text is shown but neither committed nor added to undo, yet
        // lastText still moves to it, so the next entry starts from this text.
        if(record) {
            this.parent.commit();
            this.recordUndo();
        }

        this.lastText = text;
    }

    public final FieldAudience takePendingAudience(EditorPanel panel, DataNode node) {
        FieldAudience audience;
        if(this.pendingAudience != null) {
            audience = this.pendingAudience;
            this.pendingAudience = null;
            return audience;
        } else {
            // With no pending audience, a fresh FieldAudience for the given node and panel is
            // returned, and so is every call after the first.
            return new FieldAudience(node, panel);
        }
    }

    public final void syncText() {
        if(!this.parent.hasValidText()) {
            String normalized = this.parent.getNormalizedText();
            String before = this.lastText;
            // Invalid text is shown and stored in normalized form, falling back to the last text it
            // held; the edit runs from the text before, which the store may have moved on.
            this.textComponent.setText(normalized != null?normalized:this.lastText);
            this.parent.commit();
            this.lastText = before;
            this.recordUndo();
        } else if(!this.textComponent.getText().equals(this.lastText)) {
            this.parent.commit();
            this.recordUndo();
        }

    }

    @Override
    public final void focusLost(FocusEvent event) {
        // Deferred so the commit runs after focus has finished moving; replaceAt calls this
        // with null.
        SwingUtilities.invokeLater(new RefreshTask(this));
    }

    public final boolean hasEditableFocus() {
        // A non-editable field counts as unfocused here, so outside values are committed to it and
        // changes to it post no open entry.
        return this.textComponent.hasFocus() && this.textComponent.isEditable();
    }

    @Override
    public final void changedUpdate(DocumentEvent event) {
        // Every insert, remove or attribute change, including those made by setText, goes through
        // recordEdit, which posts only under editable focus.
        this.recordEdit();
    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        this.recordEdit();
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        this.recordEdit();
    }

    public final boolean replaceAt(TextSearcher searcher, String replacement, int start) {
        boolean applied = false;
        String text = this.textComponent.getText();
        Point range;
        if((range = searcher.matchAt(text, start)) != null) {
            String newText = Bits.replaceRange(text, range.x, range.y, replacement);
            PlainDocument plainDocument;
            StringFilter filter;
            // A StringFilter on a PlainDocument can refuse the new text before the parent's
            // validate runs, and false is returned at once.
            if(this.textComponent.getDocument() instanceof PlainDocument && (plainDocument = (PlainDocument)this.textComponent.getDocument()).getDocumentFilter() instanceof StringFilter && !(filter = (StringFilter)plainDocument.getDocumentFilter()).isValid(newText)) {
                return false;
            }

            if(this.parent.validate(newText)) {
                Document document = this.textComponent.getDocument();
                applied = true;
                if(document instanceof TextFilterDocument) {
                    TextFilterDocument filterDocument;
                    // A TextFilterDocument that refuses the text leaves the field unchanged and
                    // makes the result false.
                    if((filterDocument = (TextFilterDocument)document).acceptsText(newText)) {
                        this.textComponent.setText(newText);
                        // The inserted replacement is selected, from the match start for the
                        // replacement's length.
                        this.textComponent.select(range.x, range.x + replacement.length());
                        this.focusLost(null);
                    } else {
                        applied = false;
                    }
                } else {
                    this.textComponent.setText(newText);
                    this.textComponent.select(range.x, range.x + replacement.length());
                    this.focusLost(null);
                }
            }
        }

        return applied;
    }

    public final boolean selectAt(TextSearcher searcher, int start) {
        Point range;
        if((range = searcher.matchAt(this.textComponent.getText(), start)) != null) {
            // The match range is handed to GuiUtils.limitRange; the text itself is not changed.
            GuiUtils.limitRange(this.textComponent, range.x, range.y);
            return true;
        } else {
            return false;
        }
    }

    public final void detach() {
        this.textComponent.removeFocusListener(this);
        this.textComponent.getDocument().removeDocumentListener(this);
    }

    public final int[] getSelectionRange() {
        int caretPosition = this.textComponent.getCaretPosition();
        int selectionStart = this.textComponent.getSelectionStart();
        int selectionEnd = this.textComponent.getSelectionEnd();
        int low = caretPosition < selectionStart?caretPosition:selectionStart;
        int high = caretPosition > selectionEnd?caretPosition:selectionEnd;
        // Returns 0, one less than the later of caret and selection end, and the earlier of caret
        // and selection start; for example, caret 7 with selection 3..7 gives {0, 6, 3}.
        return new int[]{0, high - 1, low};
    }
}
