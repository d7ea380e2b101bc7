package jbc.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class JbcSpinButtonTest {

  @Test
  void setValueClampsAndFiresWithTheButtonAsSource() {
    JbcSpinButton button = new JbcSpinButton();
    button.setMinimum(1);
    button.setMaximum(10);
    List<Object> sources = new ArrayList<>();
    button.addChangeListener(e -> sources.add(e.getSource()));

    button.setValue(42);
    assertEquals(10, button.getValue());
    assertEquals(1, sources.size());
    assertSame(button, sources.get(0));

    button.putClientProperty("JbcBeans.isTableCellEditor", Boolean.TRUE);
    button.setValue(3);
    assertEquals(3, button.getValue());
    assertEquals(1, sources.size());
  }
}
