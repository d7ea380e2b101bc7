package jbc.beans;

/** An editable int field with up/down arrows (see SpinButtonBase). */
public class JbcSpinButton extends SpinButtonBase {

  public JbcSpinButton() {
    super(Integer.valueOf(0), Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.valueOf(1));
  }

  public int getValue() {
    return ((Number) model.getValue()).intValue();
  }

  public void setValue(int value) {
    model.setValue(Integer.valueOf((int) clamp(value)));
  }

  public void setMinimum(int min) {
    model.setMinimum(Integer.valueOf(min));
    setValue(getValue());
  }

  public void setMaximum(int max) {
    model.setMaximum(Integer.valueOf(max));
    setValue(getValue());
  }
}
