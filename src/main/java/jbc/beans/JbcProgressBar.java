package jbc.beans;

import javax.swing.JProgressBar;

/** The project's progress bar: a plain JProgressBar. */
public class JbcProgressBar extends JProgressBar {
}
