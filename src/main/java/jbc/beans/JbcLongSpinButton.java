package jbc.beans;

/** An editable long field with up/down arrows (see SpinButtonBase). */
public class JbcLongSpinButton extends SpinButtonBase {

  public JbcLongSpinButton() {
    super(Long.valueOf(0), Long.MIN_VALUE, Long.MAX_VALUE, Long.valueOf(1));
  }

  public long getValue() {
    return ((Number) model.getValue()).longValue();
  }

  public void setValue(long value) {
    model.setValue(Long.valueOf(clamp(value)));
  }

  public void setMinimum(long min) {
    model.setMinimum(Long.valueOf(min));
    setValue(getValue());
  }

  public void setMaximum(long max) {
    model.setMaximum(Long.valueOf(max));
    setValue(getValue());
  }
}
