/*
 * Entry point: builds the AtorJogador window, makes closing it end the program, then calls
 * initialize.
 */
package principal;

import javax.swing.WindowConstants;

import janelas.AtorJogador;

public class Main {

	public static void main(String[] args) {
		AtorJogador coup = new AtorJogador();
		coup.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		coup.initialize();
	}

}
