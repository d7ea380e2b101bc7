package jbc.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An editable int field with up/down arrows, clamped to [minimum, maximum]. Every change fires a
 * ChangeEvent whose source is this button, except while the client property
 * "JbcBeans.isTableCellEditor" is Boolean.TRUE.
 */
public class JbcSpinButton extends JPanel {
  private final SpinnerNumberModel model =
      new SpinnerNumberModel((Number) Integer.valueOf(0), Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.valueOf(1));
  private final JSpinner spinner = new JSpinner(model);
  private final JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();

  public JbcSpinButton() {
    super(new BorderLayout());
    add(spinner);
    spinner.addChangeListener(e -> {
      if (!Boolean.TRUE.equals(getClientProperty("JbcBeans.isTableCellEditor"))) {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) l.stateChanged(event);
      }
    });
  }

  public void addChangeListener(ChangeListener l) {
    listenerList.add(ChangeListener.class, l);
  }

  public int getValue() {
    return ((Number) model.getValue()).intValue();
  }

  public void setValue(int value) {
    int min = ((Number) model.getMinimum()).intValue(), max = ((Number) model.getMaximum()).intValue();
    model.setValue(Integer.valueOf(Math.max(min, Math.min(max, value))));
  }

  public void setMinimum(int min) {
    model.setMinimum(Integer.valueOf(min));
    setValue(getValue());
  }

  public void setMaximum(int max) {
    model.setMaximum(Integer.valueOf(max));
    setValue(getValue());
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    spinner.setEnabled(enabled);
  }

  public void setFont(Font font) {
    super.setFont(font);
    if (field != null) field.setFont(font);
  }

  public void setForeground(Color color) {
    super.setForeground(color);
    if (field != null) field.setForeground(color);
  }

  public void setBackground(Color color) {
    super.setBackground(color);
    if (field != null) field.setBackground(color);
  }

  public void requestFocus() {
    field.requestFocus();
  }
}
