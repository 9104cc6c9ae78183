package unnamed;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Left-aligns the labels of rows whose label widths cluster near the narrowest one.
 */
public final class PanelArranger
{

	/** Label widths of the arranged rows, keyed by row. */
	private HashMap sizes;
	/** Label width up to which rows are aligned together; 0 if there is no split. */
	int splitWidth;

	public PanelArranger(JPanel panel, FieldGroup group)
	{
		splitWidth = 0;
		this.sizes = new HashMap();
		arrange(panel, group);
	}

	/**
	 * Set alignment of the panel's rows to go with their label widths
	 */
	public final void arrange(JPanel panel, FieldGroup group)
	{
		// Before rescanning, this releases only the rows whose hint is still this arranger.
		Iterator i = sizes.entrySet().iterator();

		// Remove ourselves from existing LabeledRow's
		while (i.hasNext()) {
			Map.Entry e  = (Map.Entry)i.next();
			LabeledRow r = (LabeledRow)e.getKey();
			if (r.widthHint == this) {
				r.setWidthHint(null);
			}
		}

		// Clear and re-add any LabeledRows we have
		sizes.clear();

		splitWidth = 0;
		// The split is recomputed after each row is added, so earlier rows can get the hint from a
		// partial set.
		for (int n=0; n < panel.getComponentCount(); n++) {
			Component comp = panel.getComponent(n), child;
			if (comp instanceof LabeledRow) {
				LabeledRow p = (LabeledRow)comp;
				// A GroupEditor's row is collected only when its mode is 1 and its first child is
				// a LabeledRow.
				sizes.put(p, Integer.valueOf(p.getLabelWidth()));
			}
			else if (comp instanceof GroupEditor) {
				GroupEditor af = (GroupEditor)comp;
				if (af.mode == 1 &&
						af.getComponentCount() > 0 &&
						(child = af.getComponent(0)) instanceof LabeledRow) {
					LabeledRow p = (LabeledRow)child;
					sizes.put(p, Integer.valueOf(p.getLabelWidth()));
				}
			}

			// Calculate the optimum split for this list of widths
			if (sizes.size() > 1) {
				int min = Integer.MAX_VALUE, score;
				int size = sizes.size(), size_inside;
				// Each covered row is worth 15 pixels of offset. For example, widths 40, 42 and 90
				// give the best split at offset 2: score 2*15-2=28, against 3*15-50=-5.
				int c = 15;

				Map.Entry entry;
				Iterator it;
				for (it = sizes.entrySet().iterator(); it.hasNext(); ) {
					entry = (Map.Entry)it.next();
					if (((Integer)entry.getValue()).intValue() < min)
						min = ((Integer)entry.getValue()).intValue();
				}

				int bestScore  = -1;
				int bestSplit  = 0;
				// Offsets are tried only up to 99 pixels above the minimum.
				for (int offs = 0; offs < 100; offs++) {
					size_inside = 0;
					for (it = sizes.entrySet().iterator(); it.hasNext(); ) {
						entry = (Map.Entry)it.next();
						if (((Integer)entry.getValue()).intValue() <= min+offs)
							size_inside++;
					}
					// Score favours covering more rows with a smaller offset
					score = size_inside*c-offs;
					if (score > bestScore) {
						bestScore = score;
						bestSplit = offs;
					}
					if (size_inside == size)
						break;
				}
				// A best offset of 0 means no split is applied, even if several rows share the
				// minimum width.
				if (bestSplit != 0) {
					splitWidth = min+bestSplit;
					for (it = sizes.entrySet().iterator(); it.hasNext(); ) {
						entry = (Map.Entry)it.next();
						LabeledRow field = (LabeledRow)entry.getKey();
						if (field.getLabelWidth() <= splitWidth) {
							field.setWidthHint(this);
							field.setLabelAlignment(SwingConstants.LEFT);
							field.revalidate();
						}
					}
				}
			}

		}	// End loop
	}
}
