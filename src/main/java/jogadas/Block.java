/*
 * A move that claims one TypesOfBlock kind; Table.tratarPilha removes it together with the move
 * directly beneath it.
 */
package jogadas;

import br.ufsc.inf.leobr.cliente.Jogada;

import jogador.Player;

public class Block extends Move implements Jogada  {

	private static final long serialVersionUID = 1L;
	TypesOfBlock type;
	
	public Block(Player owner, Player target, TypesOfBlock type) {
		super(owner, target);
		this.type = type;
	}
	
	public TypesOfBlock getType(){
		return this.type;
	}
	
}
