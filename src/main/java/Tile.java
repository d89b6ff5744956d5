public final class Tile {

	// Pixel position
	int pixelX, pixelY;
	int type;
	
	/**
	 * Create a tile at board grid position (col, row), 28px per cell.
	 */
	public Tile(GameMIDlet midlet, int col, int row, int type) {
		pixelX = 1 + col * 28;
		pixelY = row * 28;
		this.type = type;
	}
}
