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
 * What JbcSpinButton and JbcLongSpinButton share: an editable field with up/down arrows, clamped to
 * [minimum, maximum]. Every change fires a ChangeEvent whose source is the button, except while the
 * client property "JbcBeans.isTableCellEditor" is Boolean.TRUE.
 */
abstract class SpinButtonBase extends JPanel {
  final SpinnerNumberModel model;
  private final JSpinner spinner;
  private final JFormattedTextField field;

  SpinButtonBase(Number zero, Comparable<?> min, Comparable<?> max, Number step) {
    super(new BorderLayout());
    model = new SpinnerNumberModel(zero, min, max, step);
    spinner = new JSpinner(model);
    field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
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

  /** The value clamped to [minimum, maximum]. */
  long clamp(long value) {
    return Math.max(((Number) model.getMinimum()).longValue(), Math.min(((Number) model.getMaximum()).longValue(), value));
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
