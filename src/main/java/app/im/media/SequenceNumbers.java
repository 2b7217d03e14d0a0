/*
 * Static counters hand out message sequence numbers and transaction ids. nextSqNumber cycles 1–19,
 * 128–159, 0 and then repeats.
 */
package app.im.media;

public class SequenceNumbers {
	public static int sqNumber = 0;
	public static int transactionCounter = 0;

	public static int nextSqNumber() {
		sqNumber += 1;
		if (sqNumber == 20) {
			sqNumber = 128;
		} else if (sqNumber == 0xa0) {
			sqNumber = 0;
		}
		return sqNumber;
	}

	public static int nextTransactionId() {
		transactionCounter += 1;
		// Ids run 1 to 65534 and then return 0.
		if (transactionCounter == 65535) {
			transactionCounter = 0;
		}
		return transactionCounter;
	}
}
