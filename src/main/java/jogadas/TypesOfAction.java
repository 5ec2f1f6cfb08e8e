/*
 * Kinds of action a player declares; Table.tratarPilha resolves six of them.
 */
package jogadas;

public enum TypesOfAction {
	COUP,
	FOREIGNAID,
	INCOME,
	AMBASSADOR,
	ASSASSIN,
	CAPTAIN,
	DUKE,
	NOTHING,
	PASS;
}
