/*
 * A move with only an owner and target; Table.tratarPilha settles it against the move beneath it.
 */
package jogadas;

import br.ufsc.inf.leobr.cliente.Jogada;

import jogador.Player;

public class Challenge extends Move implements Jogada {

	private static final long serialVersionUID = 1L;

	public Challenge(Player owner, Player target) {
		super(owner, target);
	}

}
