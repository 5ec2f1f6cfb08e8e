/*
 * Keeps the three newest moves, with the newest at index 0. addMove shifts entries toward the end
 * and drops the oldest, and removeLastMove shifts them back and puts null in the last slot.
 */
package jogadas;

public class MoveStack {
	protected Move[] moves;
	
	public MoveStack() {
		this.clearStack();
	}

	public void clearStack(){
		this.moves = new Move[] {null, null, null};
	}
	
	public void addMove(Move move){
		for (int i = moves.length-1; i > 0; i--){
			moves[i] = moves[i-1];
		}
		moves[0] = move;
	}
	
	public Move getLastMove(){
		return moves[0];
	}
	
	public void removeLastMove(){
		for (int i = 0; i < moves.length-1; i++){
			moves[i] = moves[i+1];
		}
		moves[moves.length-1] = null;
	}

}
