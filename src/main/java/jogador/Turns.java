/*
 * The phase of a turn; Table starts at ACTION.
 */
package jogador;

public enum Turns {
ACTION,
REACTION;
}
