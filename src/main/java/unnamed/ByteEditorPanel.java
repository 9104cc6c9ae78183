package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

/**
 * Hex editor for a byte array field; edits in the MarkedBuffer are copied into the ByteArrayData
 * and recorded for undo.
 */
public final class ByteEditorPanel extends EditorPanel implements Observer{
    private JScrollPane scrollPane;
    HexEditorView view;
    public MarkedBuffer document;
    long minLength;
    long maxLength;
    private boolean updating;

	public ByteEditorPanel(DocumentFrame f, ByteArrayData data) {
		super(f,data);
        // minLength is the byte count the buffer is padded up to after a removal; maxLength is
        // the maximum it is cut back to after an insertion.
        minLength = data.getMinSize();
        maxLength = data.getLength();
		document = new MarkedBuffer(data.getCurrentLength());
        byte[] b = data.getBytesCopy();
		document.insert(document.cursorAt(0),b);
		document.addObserver(this);
		view = new HexEditorView(document);
		view.setEnabled(data.isEnabled());
        if(!data.isHidden()) {
            scrollPane = new JScrollPane(view);
            scrollPane.getViewport().setBackground(view.getBackground());
            // Keeping the vertical bar always shown lets its width be added to editorWidth below.
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // editorWidth is static, so the last panel built sets it for every instance.
            editorWidth = view.getPreferredSize().width;
            editorWidth += scrollPane.getVerticalScrollBar().getPreferredSize().width;
            panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
            if(data.getName()!=null) {
                JLabel label = new JLabel(data.getName()+":");
                int prefWidth = scrollPane.getPreferredSize().width;
                Dimension d = new Dimension(prefWidth,20);
                label.setPreferredSize(d);
                label.setMaximumSize(d);
                label.setAlignmentX(Component.CENTER_ALIGNMENT);
                label.setLabelFor(view);
                panel.add(label);
            }
            panel.add(scrollPane);
        }
        // under MRJ, every Mac OS version except 10.4 gets a wider right border
         if(System.getProperty("mrj.version")!=null) {
            String macOSVersion = System.getProperty("os.version");
            if(!macOSVersion.startsWith("10.4"))
                setBorder(new EmptyBorder(2,5,2,5));
            else setBorder(new EmptyBorder(2,5,2,2));
        }
        else setBorder(new EmptyBorder(2,5,2,2));
        setOpaque(false);
	}

    /**
     * Lets layouts stretch the panel freely in both directions.
     */
    public final Dimension getMaximumSize() {
        return new Dimension(Short.MAX_VALUE,Short.MAX_VALUE);
    }

	@Override
	protected final void showValue(DataNode field, FieldAudience instance) {
		setHex(field.toString());
	}

    private synchronized void setHex(String s) {
        // keep update() from reacting while the whole buffer is replaced
        updating = true;
        document.deleteBytes(document.cursorAt(0),document.size);
        document.insert(document.cursorAt(0),Bits.hexToBytes(s));
        updating = false;
    }

    /**
     * Mirrors buffer edits into the model. The updating flag blocks re-entry, since trimming and
     * padding here change the buffer again and fire more events.
     */
    public final synchronized void update(Observable o, Object arg) {
        if (!updating && o == document && arg instanceof ByteChunkEvent) {
            updating = true;
            DocumentFrame frame = this.frame;
            byte[] excess = null;
            ByteArrayData data = (ByteArrayData)this.field;
            ByteChunkEvent event = (ByteChunkEvent)arg;
            int type = event.type;
            ByteSpan span = event.span;
            Position position = span.start;
            FieldAudience audience = new FieldAudience(data,this);
            switch(type) {
                // Type 0 is an overwrite: each changed byte is copied into the model; a readByte
                // result of -1 is skipped and leaves that chunk byte at zero.
                case 0:
                    byte[] chunk = new byte[(int)span.getLength()];
                    for (int i=0; i<chunk.length; i++) {
                        Position where = position.shift(i);
                        int value = document.readByte(where);
                        if(value!=-1) {
                            chunk[i] = (byte)value;
                            data.setByteAt((int)where.getOffset(),(byte)value,audience);
                        }
                    }
                    // No undo edit is recorded when frame.isReplayingEdit() is true.
                    if(frame!=null && !frame.isReplayingEdit()) {
                        addUndoableEdit(new ByteArrayEdit(frame,field.getPath(),
                            2,(int)position.getOffset(),event.data,chunk,null),frame);
                    }
                    break;
                // Type 1 is an insertion: the new bytes go into the model first, then anything
                // past maxLength is cut off and kept in excess so undo can restore it.
                case 1:
                    byte[] chunk1 = new byte[(int)span.getLength()];
                    document.read(position,chunk1);
                    data.insertBytes((int)position.getOffset(),chunk1,audience);
                    //cut off the bytes beyond the maximum length
                    long dl = document.size;
                    // Example: with maxLength 16 and a 20-byte buffer, k is 4, so the last 4 bytes
                    // are read and deleted.
                    int k = (int)(dl-maxLength);
                    if (k>0) {
                        OffsetPosition pos = document.cursorAt(maxLength);
                        excess = new byte[k];
                        document.read(pos,excess);
                        document.deleteBytes(pos,excess.length);
                    }
                    if(frame!=null && !frame.isReplayingEdit()) {
                        addUndoableEdit(new ByteArrayEdit(frame,field.getPath(),
                        0,(int)span.start.getOffset(),null,chunk1,excess),frame);
                    }
                    break;
                // Type 2 is a removal: after deleting from the model, zero bytes are appended
                // until the buffer reaches minLength again.
                case 2:
                    int offset = (int)position.getOffset();
                    data.removeBytes(offset,(int)span.getLength(),audience);
                    //If we fall below minimum length, pad with zero bytes
                    //up to the minimum length
                    k = (int)(minLength-document.size);
                    if(k>0) {
                        byte[] filler = new byte[k];
                        document.insert(
                            document.cursorAt(document.size),filler);
                    }
                    if(frame!=null && !frame.isReplayingEdit()) {
                        addUndoableEdit(new ByteArrayEdit(frame,field.getPath(),
                        1,(int)position.getOffset(),event.data,null,null),frame);
                    }
                    break;
            }
            updating = false;
		}
	}

    /**
     * Successive edits from this panel merge into one ByteEditorCompoundEdit, so a single undo reverts
     * them all; another owner's group starts a new one.
     */
    private void addUndoableEdit(FieldEdit edit, DocumentFrame frame) {
        ChainedUndoManager undoManager = frame.getUndoManager();
        UndoableEdit lastEdit = undoManager.peekEdit();
        // append to the last group if it belongs to this panel
        if(undoManager.peekEdit() instanceof ByteEditorCompoundEdit) {
            ByteEditorCompoundEdit lastGroup = (ByteEditorCompoundEdit)lastEdit;
            if(lastGroup.owner==this) {
                lastGroup.add(edit);
                return;
            }
        }
        ByteEditorCompoundEdit group = new ByteEditorCompoundEdit(this,frame,field.getPath());
        group.add(edit);
        frame.undoableEditHappened(new UndoableEditEvent(this,group));
    }

    @Override
    public final boolean highlightMatch(int type, TextSearcher searcher, int fromIndex) {
        ByteArrayData data = (ByteArrayData)field;
        Point result;
		if(type==0) {
            result = searcher.matchAt(data.asHexCharSequence(), fromIndex);
            if(result!=null) {
                OffsetPosition start = document.cursorAt(
                    result.x/2);
                OffsetPosition end = document.cursorAt(
                    (result.y-1)/2);
                view.moveCursor(start);
                view.select(new ByteSpan(start,end));
                view.activateHexColumn();
                int scrollValue = view.getScrollOffset();
                scrollPane.getVerticalScrollBar().setValue(scrollValue);
                return true;
            }
        }
        else if(type==1) {
            result = searcher.matchAt(data.asTextCharSequence(),fromIndex);
            if(result!=null) {
                OffsetPosition start = document.cursorAt(
                    result.x);
                OffsetPosition end = document.cursorAt(
                    result.y-1);
                view.moveCursor(start);
                view.select(new ByteSpan(start, end));
                view.activateTextColumn();
                int scrollValue = view.getScrollOffset();
                scrollPane.getVerticalScrollBar().setValue(scrollValue);
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean replaceMatch(int region, TextSearcher searcher, String replaceString,
        int fromIndex) {
        ByteArrayData data = (ByteArrayData)field;
        Point result;
        if (region==0) {
            result = searcher.matchAt(data.asHexCharSequence(), fromIndex);
            // An odd hex index starts in the middle of a byte, so such a match is not replaced.
            if (result!=null && result.x%2==0) {
                byte[] b = null;
                // Pads an odd-length replacement with "0" so it forms whole bytes, e.g. "ABC"
                // becomes "ABC0".
                if(replaceString.length()%2!=0)
                    replaceString += "0";
                try {
                    b = Bits.hexToBytes(replaceString);
                }
                catch (Throwable t) {
                    // Unparseable hex cancels the replacement and leaves the buffer untouched.
                    return false;
                }
                Position p = document.cursorAt(result.x/2);
                // result.y is treated as inclusive here, so characters 4..7 span (7-4+1)/2 = 2
                // bytes.
                int span = (result.y-result.x+1)/2;
                document.deleteBytes(p, span);
                document.insert(p,b);
                int last = b.length-1;
                // An empty replacement selects only the insertion point.
                Position end = (b.length==0? p : p.shift(last));
                view.select(new ByteSpan(p,end));
                return true;
            }
        }
        else if(region==1) {
            result = searcher.matchAt(data.asTextCharSequence(),fromIndex);
            if(result!=null) {
                byte[] b = replaceString.getBytes();
                Position p = document.cursorAt(result.x);
                // Here result.y is taken as exclusive, unlike in the hex branch.
                int span = result.y-result.x;
                document.deleteBytes(p, span);
                document.insert(p,b);
                int last = b.length-1;
                Position end = (b.length==0? p : p.shift(last));
                view.select(new ByteSpan(p,end));
                return true;
            }
        }
        return false;
    }

	@Override
	public final void detach() {
		if (document!=null) {
			// Detaches the observer before dropping the buffer, so later buffer events no longer
			// reach this panel.
			document.deleteObserver(this);
			document = null;
		}
		super.detach();
	}

    // returns {column (1 = text, 0 = hex), selection end, selection start}
    @Override
    public final int[] getSelection() {
        int column;
        int start;
        int end;
        int cursor = (int)view.getCursorPosition().getOffset();
        ByteSpan span = view.getSelectionSpan();
        if(span!=null){
            start = (int)span.start.getOffset();
            end = (int)span.end.getOffset();
        }
        else { start = cursor; end = cursor; }
        // The cursor is folded into the range, so it always lies between start and end.
        start = (cursor<start)? cursor : start;
        end = (cursor>end)? cursor : end;
        Window w = GuiUtils.getWindowAncestor(view);
        if(w!=null) {
            Component c = w.getFocusOwner();
            if(c instanceof GridEditor)
                column = 1;
            else column = 0;
        }
        else column = 0;
        // Hex offsets are doubled into character indices, e.g. bytes 3..5 become 6..10.
        if(column==0) { start *= 2; end *= 2; }
        return new int[] { column, end, start };
    }

   static int editorWidth;
}
