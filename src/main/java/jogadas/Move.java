/*
 * Base type for every move, holding who made it and whom it aims at; Table looks up the affected
 * players through their position fields.
 */
package jogadas;

import br.ufsc.inf.leobr.cliente.Jogada;

import jogador.Player;

public class Move implements Jogada  {

	private static final long serialVersionUID = 1L;
	protected Move previousMove;
	protected Player owner;
	protected Player target;

	public Move(Player owner, Player target) {
		this.owner = owner;
		this.target = target;
	}
	
	public Player getOwner(){
		return this.owner;
	}
	
	public Player getTarget(){
		return this.target;
	}
	
}
