/*
 * Holds a player's two-slot hand, coins and turn flags. Both cards are drawn from a Table at
 * creation and start with 2 coins. Cards are lost one at a time by overwriting a slot with
 * NOTHING, and losing the last one sets inGame to false.
 */
package jogador;

import br.ufsc.inf.leobr.cliente.Jogada;

import jogadas.Influence;

public class Player implements Jogada {

	protected Influence[] hand;
	protected int coins;
	public boolean canPlay;
	public boolean inGame;
	public String name;
	public int position;

	/**
	 * Calls table.pickCard twice, so the deck needs two cards left; position stays 0 until Table
	 * assigns it.
	 */
	public Player(String name, Table table) {
		hand = new Influence[] { table.pickCard(), table.pickCard() };
		coins = 2;
		this.name = name;
		this.inGame = true;
	}

	public void loseCard() {
		// checa justamente se ele perdeu a ultima carta
		boolean onlyOneCard = false;
		
		// onlyOneCard becomes true only when slot 0 is already NOTHING. With {DUKE, CAPTAIN}, slot
		// 0 is emptied and the player stays in; the next call skips slot 0, empties slot 1, and
		// calls out.
		for (int i = 0; i < this.hand.length; i++) {
			if (this.hand[i] != Influence.NOTHING) {
				this.hand[i] = Influence.NOTHING;
				break;
			}
			//checa justamente se ele so tem uma carta
			onlyOneCard = true;
		}
		
		//se verdade, ele esta out
		if (onlyOneCard) {
			this.out();
		}
	}

	public boolean hasCard(Influence i) {
		return hand[0] == i || hand[1] == i;
	}
	
	public int getCoins(){
		return this.coins;
	}

	public void addCoins(int c) {
		this.coins += c;
	}

	public void removeCoins(int c) {
		this.coins -= c;
	}
	
	public boolean Play(){
		return this.canPlay;
	}
	
	public void cannotPlay(){
		this.canPlay = false;
	}
	
	public void canPlay(){
		this.canPlay = true;
	}
	
	public void out(){
		this.inGame = false;
	}

	public Influence firstCard() {
		return this.hand[0];
	}
	
	public Influence secondCard() {
		return this.hand[1];
	}
	
	/**
	 * Counts the slots not holding NOTHING, so the result is 0, 1 or 2.
	 */
	public int cardsInHand(){
		int num = 0;
		for (int i = 0; i < 2; i++){
			if (this.hand[i] != Influence.NOTHING){
				num++;
			}
		}
		return num;
	}

}
