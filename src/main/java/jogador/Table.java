/*
 * Holds four players, a twelve-card deck and the move stack, and resolves queued moves. The
 * constructor shuffles before creating players, because each Player draws from the deck. pickCard
 * and putBackCard mark empty slots with NOTHING and reshuffle after every change. tratarPilha
 * works through the stack from newest to oldest, applying actions, dropping blocked ones and
 * settling challenges. It then passes the turn unless only one player is left.
 */
package jogador;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import jogadas.Action;
import jogadas.Block;
import jogadas.Influence;
import jogadas.Move;
import jogadas.MoveStack;

public class Table {

	/**
	 * Each player's position equals its index here, and tratarPilha finds players by
	 * players[move.getOwner().position].
	 */
	public Player[] players;
	public int playerOfTheTurn;
	public int lastPlayerToAction;
	/**
	 * Slots are never removed: a drawn card leaves NOTHING behind, so after the four players draw,
	 * 4 of the 12 entries are still real cards.
	 */
	public Influence[] deck = { Influence.ASSASSIN, Influence.ASSASSIN, Influence.ASSASSIN, Influence.CAPTAIN,
			Influence.CAPTAIN, Influence.CAPTAIN, Influence.CONTESSA, Influence.CONTESSA, Influence.CONTESSA,
			Influence.DUKE, Influence.DUKE, Influence.DUKE };
	public Turns typeOfTurn;

	public MoveStack moveStack;

	public Table() {
		shuffleDeck();
		this.typeOfTurn = Turns.ACTION;
		this.moveStack = new MoveStack();
		this.playerOfTheTurn = 0;
		this.lastPlayerToAction = 0;
		Player player1 = new Player("Pla 1",this);
		Player player2 = new Player("Pla 2", this);
		Player player3 = new Player("Pla 3", this);
		Player player4 = new Player("Pla 4", this);
		player1.position = 0;
		player2.position = 1;
		player3.position = 2;
		player4.position = 3;
		this.players = new Player[] { player1, player2, player3, player4 };
	}

	public void shuffleDeck() {
		Random rnd = ThreadLocalRandom.current();
		// Fisher–Yates shuffle: each slot from the end swaps with a random slot at or before it,
		// so NOTHING slots move around too.
		for (int i = deck.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			Influence a = deck[index];
			deck[index] = deck[i];
			deck[i] = a;
		}
	}

	public Influence pickCard() {
		// Scans from the front for the first slot that is not NOTHING and empties it, so at least
		// one real card must remain.
		int i = 0;
		Influence top = deck[i];
		while (top == Influence.NOTHING) {
			i++;
			top = deck[i];
		}
		deck[i] = Influence.NOTHING;
		shuffleDeck();
		return top;
	}

	public void putBackCard(Influence card) {
		// Fills the first NOTHING slot, so the deck needs at least one empty slot.
		int i = 0;
		Influence top = deck[i];

		while (top != Influence.NOTHING) {
			i++;
			top = deck[i];
		}

		deck[i] = card;
		shuffleDeck();
	}
	
	public boolean tratarPilha(){
		
		// Every branch removes at least the move it read, so the loop ends once the three slots
		// hold null.
		while(moveStack.getLastMove() != null){
			Move move = moveStack.getLastMove();
			
			if (move instanceof Action){
				switch(((Action) move).getType()){
				case COUP:
					players[move.getOwner().position].removeCoins(7);
					players[move.getTarget().position].loseCard();
					break;
				case INCOME:
					players[move.getOwner().position].addCoins(1);
					break;
				case FOREIGNAID:
					players[move.getOwner().position].addCoins(2);
					break;
				case DUKE:
					players[move.getOwner().position].addCoins(3);
					break;
				case ASSASSIN:
					players[move.getOwner().position].removeCoins(3);
					players[move.getTarget().position].loseCard();
					break;
				case CAPTAIN:
					// The steal takes two coins, or only what the target holds if that is less.
					int stolen = Math.min(2, players[move.getTarget().position].getCoins());
					players[move.getOwner().position].addCoins(stolen);
					players[move.getTarget().position].removeCoins(stolen);
					break;
				}
				
				// Kinds without a case here, such as PASS, are removed without effect.
				moveStack.removeLastMove();
			}
			else if (move instanceof Block){
				// remove o bloqueio e a jogada bloqueada
				moveStack.removeLastMove();
				moveStack.removeLastMove();
			}
			
			else{//CHALLENGE
				// The challenger is read before the challenge is removed, and the challenged move
				// then comes to the top.
				Player challenger = players[move.getOwner().position];
				moveStack.removeLastMove();
				move = moveStack.getLastMove();
				if(move instanceof Action){
					switch (((Action) move).getType()) {
					case DUKE:
						// With stack [Challenge, DUKE action], a real Duke makes the challenger
						// lose a card, and the action gives 3 coins on the next pass. Without a
						// Duke, the owner loses a card and the action is dropped.
						if(move.getOwner().hasCard(Influence.DUKE)){
							challenger.loseCard();
						}
						else{
							players[move.getOwner().position].loseCard();
							moveStack.removeLastMove();
						}
						break;
					case ASSASSIN:
						if(move.getOwner().hasCard(Influence.ASSASSIN)){
							challenger.loseCard();
						}
						else{
							players[move.getOwner().position].loseCard();
							moveStack.removeLastMove();
						}
						break;
					case CAPTAIN:
						if(move.getOwner().hasCard(Influence.CAPTAIN)){
							challenger.loseCard();
						}
						else{
							players[move.getOwner().position].loseCard();
							moveStack.removeLastMove();
						}
						break;
					case AMBASSADOR:
						
						break;
					default:
						break;
					}
				}
				else if (move instanceof Block){
					// If a challenged block is false, only the block is dropped, so the blocked
					// action resolves next. If it is true, the block stays and the next pass
					// removes both.
					switch(((Block) move).getType()) {
					case DUKE:
						if(move.getOwner().hasCard(Influence.DUKE)){
							challenger.loseCard();
						}
						else{
							players[move.getOwner().position].loseCard();
							moveStack.removeLastMove();
						}
						break;
					case CONTESSA:
						if(move.getOwner().hasCard(Influence.CONTESSA)){
							challenger.loseCard();
						}
						else{
							players[move.getOwner().position].loseCard();
							moveStack.removeLastMove();
						}
						break;
					case CAPTAIN:
						if(move.getOwner().hasCard(Influence.CAPTAIN)){
							challenger.loseCard();
						}
						else{
							players[move.getOwner().position].loseCard();
							moveStack.removeLastMove();
						}
						break;
					default:
						break;
					}
				}
			}
		}
		// Turn order wraps 0 to 3 from the last acting player, not from playerOfTheTurn, and skips
		// the players who are out.
		if(!hasWinner()){
			// With lastPlayerToAction at 3 and player 0 out, the index wraps to 0, skips it, and
			// stops at 1.
			do{
				lastPlayerToAction++;
				if(lastPlayerToAction > 3){
					lastPlayerToAction = 0;
				}
			} while(!players[lastPlayerToAction].inGame);
			playerOfTheTurn = lastPlayerToAction;
			return true;
		}
		return false;
	}
	
	public boolean hasWinner() {
		int playersInGame = 0;
		for (int i = 0; i < players.length; i++) {
			if(players[i].inGame) {
				playersInGame ++;
			}
		}
		// True only when exactly one player is in; zero players also gives false.
		return playersInGame == 1;
	}
}
