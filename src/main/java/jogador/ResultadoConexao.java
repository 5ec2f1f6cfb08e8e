/*
 * A two-valued result, SUCCESS or FAIL, with no further state.
 */
package jogador;

public enum ResultadoConexao {
	SUCCESS,
	FAIL;
}
