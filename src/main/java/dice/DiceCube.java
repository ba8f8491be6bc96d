/*
 * Models a die by the values on three adjacent faces (top, side, front). Each roll moves one value
 * onto the top, uses 7 minus a face for its opposite, and then recomputes topValue.
 */
package dice;

public final class DiceCube {

	int faceTop = 1;  // 顶面
	int faceSide = 2; // 侧面
	int faceFront = 3; // 正面
	int topValue = 1; // 由 1 或 6 所在的面推导出的状态

	/**
	 * 向北滚动
	 */
	final void rollNorth() {
		// 滚动前顶面变成新的侧面，新顶面是旧侧面的对面
		int oldTop = faceTop;
		// Example: from top 1, side 2, front 3, this gives top 5, side 1, front 3. With 1 now on
		// the side, topValue becomes 2. rollSouth undoes this step.
		faceTop = (7 - faceSide) % 7;
		faceSide = oldTop;
		updateTopValue();
	}

	/**
	 * 向南滚动
	 */
	final void rollSouth() {
		int oldTop = faceTop;
		faceTop = faceSide;
		faceSide = (7 - oldTop) % 7;
		updateTopValue();
	}

	/**
	 * 向东滚动
	 */
	final void rollEast() {
		int oldTop = faceTop;
		faceTop = faceFront;
		faceFront = (7 - oldTop) % 7;
		updateTopValue();
	}

	/**
	 * 向西滚动
	 */
	final void rollWest() {
		int oldTop = faceTop;
		faceTop = (7 - faceFront) % 7;
		faceFront = oldTop;
		updateTopValue();
	}

	private void updateTopValue() {
		// 如果 1 在顶面，顶部为 1
		if (faceTop == 1) topValue = 1;
		else if (faceSide == 1) topValue = 2; // 1 在侧面，推导为 2
		else if (faceFront == 1) topValue = 3; // 1 在正面，推导为 3
		else if (faceTop == 6) topValue = 6;
		else if (faceSide == 6) topValue = 5;
		else if (faceFront == 6) topValue = 4;
	}
}
