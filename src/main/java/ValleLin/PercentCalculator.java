package ValleLin;

// Computes the progress percentage of a value against a total.
class PercentCalculator 
{
	long total;
	private int percent;

	PercentCalculator() {
		total = 0L;
		percent = -1;
	}

	int computePercent(long soFar) {
		// The last percent is kept when total or soFar is not positive; it stays -1 until then.
		// E.g. 50 of 200 gives 25.
		if (total > 0L && soFar > 0L) {
			percent = (int) (soFar * 100L / total); 
		}
		return percent;
	}
}
