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
 * An editable long field with up/down arrows, clamped to [minimum, maximum]. Every change fires a
 * ChangeEvent whose source is this button, except while the client property
 * "JbcBeans.isTableCellEditor" is Boolean.TRUE.
 */
public class JbcLongSpinButton extends JPanel {
  private final SpinnerNumberModel model =
      new SpinnerNumberModel((Number) Long.valueOf(0), Long.MIN_VALUE, Long.MAX_VALUE, Long.valueOf(1));
  private final JSpinner spinner = new JSpinner(model);
  private final JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();

  public JbcLongSpinButton() {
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

  public long getValue() {
    return ((Number) model.getValue()).longValue();
  }

  public void setValue(long value) {
    long min = ((Number) model.getMinimum()).longValue(), max = ((Number) model.getMaximum()).longValue();
    model.setValue(Long.valueOf(Math.max(min, Math.min(max, value))));
  }

  public void setMinimum(long min) {
    model.setMinimum(Long.valueOf(min));
    setValue(getValue());
  }

  public void setMaximum(long max) {
    model.setMaximum(Long.valueOf(max));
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
