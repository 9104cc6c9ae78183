/*
 * Panel for showing an error. A message label sits at the top and is wrapped as HTML at 300
 * pixels. An ErrorSection built from this panel fills the centre. The exception text goes into a
 * read-only, word-wrapping text area inside a scroll pane that is 80 pixels high, built before the
 * ErrorSection is added.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.text.BreakIterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class ErrorPanel extends JPanel{
    private JTextArea textArea;
    JScrollPane scrollPane;

    // Turns the label text into HTML with a <br> wherever a line would grow wider than maxWidth pixels.
    private static void wrapLongText(JLabel label, int maxWidth) {
        String text = label.getText();
        FontMetrics fm = label.getFontMetrics(label.getFont());
        BreakIterator lineBreakIterator = BreakIterator.getWordInstance();
        lineBreakIterator.setText(text);
        int start = lineBreakIterator.first();
        int end = lineBreakIterator.next();
        StringBuilder lineBuf = new StringBuilder();
        StringBuilder textBuf = new StringBuilder("<html>");

        // The iterator gives word and space pieces, and each piece is added to the current line
        // before its width is measured.
        for (; end != BreakIterator.DONE; start = end, end = lineBreakIterator.next()) {
            String word = text.substring(start,end);
            lineBuf.append(word);
            int lineWidth = SwingUtilities.computeStringWidth(fm, lineBuf.toString());
            // If a piece pushes the line past maxWidth, a <br> is placed before it and the new
            // line starts with it. For example, with maxWidth 300 and a line already 280 px wide,
            // a 40 px word makes 320, so it moves to the next line. A single piece wider than
            // maxWidth still stays whole on its own line.
            if (lineWidth > maxWidth) {
                lineBuf = new StringBuilder(word);
                textBuf.append("<br>");
            }
            textBuf.append(word);
        }
        textBuf.append("</html>");
        label.setText(textBuf.toString());
    }

    public ErrorPanel(String errorMessage, Throwable e) {
        setLayout(new BorderLayout());
       
        textArea = new JTextArea(e.toString());
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        Font labelFont = new Font("Lucida Sans", Font.PLAIN, 11);
        textArea.setFont(labelFont);
        scrollPane = new JScrollPane(textArea);
        Dimension size = scrollPane.getPreferredSize();
        // Only the height is fixed; the width stays at what the text area prefers.
        size.height = 80;
        scrollPane.setPreferredSize(size);
        JLabel messageLabel;
        wrapLongText(messageLabel = new JLabel(errorMessage),300);
        add(messageLabel,BorderLayout.NORTH);
        add(new ErrorSection(this),BorderLayout.CENTER);
    }
}
