package unnamed;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;

/**
 * Implements a combination combo/text box to allow for selection
 * of value from a defined list or for editing of a new value.
 *
 */
public final class OtherComboBox extends ComboField implements ActionListener
{
  /**
   * Compared by identity with the selected item, so this exact object has to be the one in the
   * model.
   */
  static Object otherLabel = "Other...";
  private ComboTextField valueEditor;
  boolean adjusting;
  private FieldAudience pendingUpdate;

  public OtherComboBox(DocumentFrame document, DataNode field)
  {
    super(document, field);
  }

  protected final void createControls(DataNode field)
  {
    super.createControls(field);
    valueEditor = new ComboTextField(this, frame, field);
  }

  protected final void layoutControls(DataNode field)
  {
    super.layoutControls(field);

    // Swap the order of the control and the combo.
    remove(combo);
    combo.addActionListener(this);
    valueEditor.sizeToContent();
    panel.add(valueEditor);
    panel.add(combo);

    // Mac OS Aqua combo boxes get a one-pixel top border.
    if (System.getProperty("mrj.version") != null)
    {
      LayoutManager m = combo.getLayout();
      if (m != null)
      {
        // Compared by simple name, so the Aqua class does not have to be on the classpath.
        String cname = m.getClass().getSimpleName();
        if (cname.equals("CUIAquaComboBoxLayoutManager"))
          combo.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
      }
    }
  }

  protected final void setPadding(int top, int left, int bottom, int right)
  {
    // Takes one pixel off the right padding.
    super.setPadding(top, left, bottom, right - 1);
  }

  // Re-override so that the component always stretches to full width.
  public final Dimension getMaximumSize()
  {
    return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
  }

  public final void onSelect(ActionEvent event)
  {
    // Let the combo take the selection unless the text editor holds the
    // value or the "Other..." entry is selected.
    if (!valueEditor.isUserEditing() && combo.getSelectedItem() != otherLabel)
      super.onSelect(event);
  }

  public final void setValue(String value, FieldAudience audience)
  {
    // Kept so the selectValue triggered by super.setValue reuses the caller's audience instead of
    // creating a new one.
    this.pendingUpdate = audience;
    super.setValue(value, audience);
    valueEditor.setValue(value, audience);
    // Dropped when no selectValue took it, as when the value was already shown.
    this.pendingUpdate = null;
  }

  public final String getText()
  {
    if (combo.getSelectedItem() instanceof ListOption)
      return super.getText();
    else
      return valueEditor.getText();
  }

  protected final void selectValue(String text)
  {
    super.selectValue(text);

    // Do not update the model value while the text editor holds the value.
    if (valueEditor != null && valueEditor.isUserEditing())
      return;

    String oldText = field.toString();
    if (!oldText.equals(text))
    {
      FieldAudience audience;

      if (pendingUpdate != null)
      {
        audience = this.pendingUpdate;
        // Used only once, so later user selections get a fresh audience.
        this.pendingUpdate = null;
      }
      else
      {
        audience = new FieldAudience(field, this);
      }
      field.setValue(text, audience);

      String newText = field.toString();
      DocumentFrame document = frame;
      // The document is marked modified only when the normalized value really changed.
      if (document != null && !oldText.equals(newText))
        document.markModified();
    }
  }

  protected final int indexOfValue(String value)
  {
    int index = super.indexOfValue(value);
    // An unknown value maps to the last entry, which is assumed to be the extra Other item.
    if (index == -1)
      index = comboModel.getSize() - 1;
    return index;
  }

  public final void actionPerformed(ActionEvent event)
  {
    onSelect(event);
    Object item = combo.getSelectedItem();
    // adjusting suppresses pushing values into the text editor while the selection is being
    // changed from code.
    if (item instanceof ListOption && !adjusting)
    {
      ListOption option = (ListOption)item;
      String value = field.normalizeValue(option.value);
      valueEditor.setPendingValue(value, new FieldAudience(field, this));
    }
  }

  public final FieldEditor getValueEditor()
  {
    return valueEditor;
  }

  public final boolean highlightMatch(int channel,
    TextSearcher searcher, int offset)
  {
    return valueEditor.highlightMatch(channel, searcher, offset);
  }

  public final boolean replaceMatch(int channel,
    TextSearcher searcher, String replacement,
    int offset)
  {
    return valueEditor.replaceMatch(channel, searcher,
      replacement, offset);
  }

  public final void detach()
  {
    // The pending audience is dropped so it is not kept past detach.
    pendingUpdate = null;
    valueEditor.detach();
    super.detach();
  }

  // Override to make a combo box model that holds extra items.
  protected final ComboBoxModel createModel()
  {
    return new ExtraItemListModel(this);
  }
}
