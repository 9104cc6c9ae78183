package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class to display information about a file type which could not be parsed.
 *
 */
public final class FormatErrorPanel extends JPanel implements ListSelectionListener
{
	private HashMap formats;

	JSplitPane splitPane;

	private JList formatList;
	private JTextArea messageArea;

	/**
	 * Creates a new instance of FormatErrorPanel.
	 *
	 * @param formats A HashMap of format names to their error messages.
	 * @param hasErrors true if there are formats in this set which could not be parsed.
	 */
	public FormatErrorPanel(HashMap formats, boolean hasErrors)
	{
		this.formats = formats;

		setLayout(new BorderLayout());

		JLabel header;
		// The first message is used when hasErrors is true, and the second one otherwise.
		if (hasErrors)
			header = new JLabel("<html>Warning: Some file format definitions could not be parsed.<br><br>(These file types will not be available for use.)<br><br> ");
		else
			header = new JLabel("<html>The file format definition could not be parsed due to errors.<br><br>");
		JPanel headerPanel = new JPanel();
		// headerPanel keeps its default FlowLayout, so the BorderLayout constraint here has no effect.
		headerPanel.add(header, BorderLayout.CENTER);

		Iterator i = formats.entrySet().iterator();
		int size = 0;
		String[] list = new String[formats.size()];
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry)i.next();
			// The keys are assumed to be Strings; any other key type throws ClassCastException
			// here.
			list[size++] = (String)entry.getKey();
		}
		Arrays.sort(list);

		messageArea = new JTextArea();
		messageArea.setEditable(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);

		String systemFont = messageArea.getFont().getFamily();
		// When the default text area font is Monospaced, it is replaced by a proportional font so
		// the messages read as prose.
		if (systemFont.equals("Monospaced"))
		{
			messageArea.setFont(new Font("Lucida Sans", Font.PLAIN, 13));
		}
		JScrollPane messageScroll = new JScrollPane(messageArea);
		Dimension scrollSize = messageScroll.getPreferredSize();
		// Only the height is fixed; the width keeps its preferred value.
		scrollSize.height = 120;
		messageScroll.setPreferredSize(scrollSize);

		formatList = new JList(list);
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.addListSelectionListener(this);
		// The listener is registered before the first row is selected, so the first message is
		// shown straight away. An empty map leaves the list with no selection and the message area
		// empty.
		formatList.setSelectedIndex(0);
		JScrollPane listScroll = new JScrollPane(formatList);
		scrollSize = listScroll.getPreferredSize();
		scrollSize.height = 72;
		listScroll.setPreferredSize(scrollSize);

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setBorder(null);
		splitPane.setTopComponent(listScroll);
		splitPane.setBottomComponent(messageScroll);

		// The split pane is not added directly; it reaches the panel through FormatErrorSection,
		// which receives this panel.
		FormatErrorSection errorSection = new FormatErrorSection(this);

		add(headerPanel, BorderLayout.NORTH);
		add(errorSection, BorderLayout.CENTER);
	}

	/**
	 * Responds to list selection events by showing the error message of the selected format.
	 *
	 * @param lse the list selection event
	 */
	@Override
	public final void valueChanged(ListSelectionEvent lse)
	{
		// Updates are ignored while a selection is still being changed, so the text is set only
		// once per selection change.
		if (lse.getValueIsAdjusting()) return;

		Object selected = formatList.getSelectedValue();
		if (selected != null)
		{
			messageArea.setText((String)formats.get(selected));
		}
		else
		{
			messageArea.setText("");
		}
	}
}
