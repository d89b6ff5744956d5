public final class Flame {

	// Pixel position
	int x, y;
	int direction;
	
	/**
	 * Create a flame at board grid position (col, row), 22px per cell.
	 */
	public Flame(GameMIDlet midlet, int col, int row, int direction) {
		x = 1 + col * 22;
		y = row * 22;
		this.direction = direction;
	}
}
