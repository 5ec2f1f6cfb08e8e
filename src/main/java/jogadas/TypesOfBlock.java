/*
 * Character claims a Block can carry; a challenge checks three of them.
 */
package jogadas;

public enum TypesOfBlock {
	AMBASSADOR,
	CAPTAIN,
	CONTESSA,
	DUKE;
}
