/*
 * Tests how Table resolves its move stack, with no network or windows involved. Each test pushes
 * moves onto mesa.moveStack, oldest first, and calls tratarPilha through resolver. It then checks
 * coins, cards in hand, whose turn it is, and inGame. JUnit builds a new instance for each test,
 * so every test starts from a fresh Table.
 */
package jogador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jogadas.Action;
import jogadas.Block;
import jogadas.Challenge;
import jogadas.Influence;
import jogadas.Move;
import jogadas.TypesOfAction;
import jogadas.TypesOfBlock;

class TableTest {

	private Table mesa = new Table();

	/**
	 * Puts a player holding two copies of the given card in the seat.
	 */
	private void comCartas(int posicao, Influence carta) {
		// The new Player is built after the deck is set to two copies of the card, which is how
		// comCartas makes its hand exactly those two cards.
		mesa.deck = new Influence[] { carta, carta };
		Player jogador = new Player("Pla " + (posicao + 1), mesa);
		jogador.position = posicao;
		mesa.players[posicao] = jogador;
	}

	/**
	 * Stacks the moves, oldest first, and resolves them.
	 */
	private boolean resolver(Move... jogadas) {
		for (Move jogada : jogadas) {
			mesa.moveStack.addMove(jogada);
		}
		return mesa.tratarPilha();
	}

	private Action acao(int dono, int alvo, TypesOfAction tipo) {
		return new Action(mesa.players[dono], mesa.players[alvo], tipo);
	}

	@Test
	void eachActionAppliesItsEffect() {
		// Seats start with 2 coins, so Income gives 3, Foreign Aid 4 and Duke 5.
		resolver(acao(0, 0, TypesOfAction.INCOME));
		assertEquals(3, mesa.players[0].getCoins());
		resolver(acao(1, 1, TypesOfAction.FOREIGNAID));
		assertEquals(4, mesa.players[1].getCoins());
		resolver(acao(2, 2, TypesOfAction.DUKE));
		assertEquals(5, mesa.players[2].getCoins());
		// Captain takes 2 from seat 0, which has 3 coins, so seat 0 drops to 1 and seat 3 rises to
		// 4. The second Captain finds only 1 coin, so it moves 1 and leaves seat 0 at 0.
		resolver(acao(3, 0, TypesOfAction.CAPTAIN));
		assertEquals(4, mesa.players[3].getCoins());
		assertEquals(1, mesa.players[0].getCoins());
		resolver(acao(3, 0, TypesOfAction.CAPTAIN));
		assertEquals(5, mesa.players[3].getCoins());
		assertEquals(0, mesa.players[0].getCoins());
		// Seat 2 pays 3 of its 5 coins, and the target loses a card.
		resolver(acao(2, 1, TypesOfAction.ASSASSIN));
		assertEquals(2, mesa.players[2].getCoins());
		assertEquals(1, mesa.players[1].cardsInHand());
		// This brings seat 0 from 0 to 7 coins, exactly what the Coup spends.
		mesa.players[0].addCoins(7);
		resolver(acao(0, 3, TypesOfAction.COUP));
		assertEquals(0, mesa.players[0].getCoins());
		assertEquals(1, mesa.players[3].cardsInHand());
		assertNull(mesa.moveStack.getLastMove());
	}

	@Test
	void blockDiscardsTheActionItBlocks() {
		resolver(acao(0, 0, TypesOfAction.FOREIGNAID), new Block(mesa.players[1], mesa.players[0], TypesOfBlock.DUKE));
		assertEquals(2, mesa.players[0].getCoins());
		assertNull(mesa.moveStack.getLastMove());
	}

	@Test
	void challengeAgainstAnAction() {
		comCartas(0, Influence.DUKE);
		// Seat 0 really holds a Duke, so the challenger loses a card and the action still pays 3.
		// In the second case, seat 2 holds only Contessas, so it loses a card and gains nothing.
		resolver(acao(0, 0, TypesOfAction.DUKE), new Challenge(mesa.players[1], mesa.players[0]));
		assertEquals(1, mesa.players[1].cardsInHand());
		assertEquals(5, mesa.players[0].getCoins());

		comCartas(2, Influence.CONTESSA);
		resolver(acao(2, 2, TypesOfAction.DUKE), new Challenge(mesa.players[3], mesa.players[2]));
		assertEquals(1, mesa.players[2].cardsInHand());
		assertEquals(2, mesa.players[2].getCoins());
		assertEquals(2, mesa.players[3].cardsInHand());
	}

	@Test
	void challengeAgainstABlock() {
		comCartas(1, Influence.DUKE);
		// A true Duke block makes the challenger lose a card and keeps the Foreign Aid off. The
		// bluffed block below costs the blocker a card and lets the aid through, so 2 becomes 4.
		resolver(acao(0, 0, TypesOfAction.FOREIGNAID), new Block(mesa.players[1], mesa.players[0], TypesOfBlock.DUKE),
				new Challenge(mesa.players[0], mesa.players[1]));
		assertEquals(1, mesa.players[0].cardsInHand());
		assertEquals(2, mesa.players[0].getCoins());

		comCartas(3, Influence.CAPTAIN);
		resolver(acao(2, 2, TypesOfAction.FOREIGNAID), new Block(mesa.players[3], mesa.players[2], TypesOfBlock.DUKE),
				new Challenge(mesa.players[2], mesa.players[3]));
		assertEquals(1, mesa.players[3].cardsInHand());
		assertEquals(4, mesa.players[2].getCoins());
	}

	@Test
	void turnPassesToTheNextSeat() {
		assertTrue(resolver(acao(0, 0, TypesOfAction.INCOME)));
		assertEquals(1, mesa.playerOfTheTurn);
		mesa.lastPlayerToAction = 3;
		resolver(acao(3, 3, TypesOfAction.INCOME));
		assertEquals(0, mesa.playerOfTheTurn);
		// With both of its cards gone, seat 1 is out, so the turn skips from seat 0 to seat 2.
		mesa.players[1].loseCard();
		mesa.players[1].loseCard();
		resolver(acao(0, 0, TypesOfAction.INCOME));
		assertEquals(2, mesa.playerOfTheTurn);
	}

	@Test
	void losingTheLastCardPutsOutAndTheLastPlayerWins() {
		// After these losses, seats 2 and 3 differ only in their last card. Seat 3 leaves the game
		// with the next loss, while seat 1 keeps one card until the Coup.
		for (int jogador : new int[] { 1, 2, 2, 3 }) {
			mesa.players[jogador].loseCard();
		}
		assertTrue(mesa.players[3].inGame);
		assertTrue(mesa.players[1].inGame);
		mesa.players[3].loseCard();
		assertFalse(mesa.players[3].inGame);
		mesa.players[0].addCoins(5);
		// Once the last rival is out, resolver returns false and the turn stays with the winner.
		assertFalse(resolver(acao(0, 1, TypesOfAction.COUP)));
		assertFalse(mesa.players[1].inGame);
		assertTrue(mesa.hasWinner());
		assertEquals(0, mesa.playerOfTheTurn);
	}
}
