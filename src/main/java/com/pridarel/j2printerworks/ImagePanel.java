package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Shows an image at its own size, so that an image can be printed like a
 * component.
 */
class ImagePanel extends JPanel {
	private final Image image;

	ImagePanel(Image image) {
		this.image = new ImageIcon(image).getImage(); // waits for the image to load
		Dimension size = new Dimension(this.image.getWidth(null), this.image.getHeight(null));
		setPreferredSize(size);
		setSize(size);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, this);
	}
}
