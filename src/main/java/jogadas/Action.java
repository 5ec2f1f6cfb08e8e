/*
 * A move that carries one TypesOfAction kind; Move holds the owner and target, and getType returns
 * the kind.
 */
package jogadas;

import br.ufsc.inf.leobr.cliente.Jogada;

import jogador.Player;

public class Action extends Move implements Jogada {

	private static final long serialVersionUID = 1L;

	TypesOfAction type;
	
	public Action(Player owner, Player target, TypesOfAction type) {
		super(owner, target);
		this.type = type;
	}
	
	public TypesOfAction getType(){
		return this.type;
	}
}
