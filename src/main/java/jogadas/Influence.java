/*
 * Card kinds for hands and the deck; NOTHING marks an empty slot.
 */
package jogadas;

public enum Influence {
	AMBASSADOR,
	ASSASSIN,
	CAPTAIN,
	CONTESSA,
	DUKE,
	NOTHING;
}
