package com.belteza.api.ui;

import javax.swing.JFileChooser;

/**
 * Stand-in for the host application's file chooser, starting at the given path.
 */
public class BeltezaFileChooser extends JFileChooser {

	public BeltezaFileChooser(String path, Class<?> owner) {
		super(path);
	}
}
