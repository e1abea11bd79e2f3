package com.velvevo.balda;

/**
 * A cell of the 5x5 field. (-1, -1) means no cell.
 */
class Coords {
	public int x, y;

	public Coords() {
		this(-1, -1);
	}

	public Coords(int x, int y) {
		setXY(x, y);
	}

	public Coords(Coords c) {
		this(c.x, c.y);
	}

	void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	boolean isEqualTo(Coords c) {
		return x == c.x && y == c.y;
	}

	/**
	 * True for the four orthogonal neighbours only.
	 */
	boolean isNextTo(Coords c) {
		return Math.abs(x - c.x) + Math.abs(y - c.y) == 1;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Coords && isEqualTo((Coords) o);
	}

	@Override
	public int hashCode() {
		return y * 5 + x;
	}
}
