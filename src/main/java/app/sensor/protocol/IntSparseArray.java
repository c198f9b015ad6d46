/*
 * Maps int keys to objects using two parallel arrays whose first size slots hold the keys in
 * ascending order, found by binary search. Removal only marks a slot with the DELETED sentinel and
 * sets needsGc. size, keyAt and valueAt compact the arrays first, so their indexes count only live
 * entries; get and removeAt work on the arrays as they stand.
 */
package app.sensor.protocol;

/**
 * Sparse mapping from {@code int} keys to objects.
 */
public final class IntSparseArray {

	private static final Object DELETED = new Object();

	private boolean needsGc = false;
	private int[] keys;
	private Object[] values;
	private int size;


	public IntSparseArray() {
		this(10);
	}

	private IntSparseArray(int initialCapacity) {
		int initialSize = idealIntArraySize(initialCapacity);
		keys = new int[initialSize];
		values = new Object[initialSize];
		size = 0;
	}

	/**
	 * Returns the key's index, or the bitwise complement of where the key would be inserted. Over
	 * keys 2,5,9, a search for 5 gives 1 and a search for 6 gives ~2, that is -3.
	 */
	private static int binarySearch(int[] a, int start, int len, int key) {
		int high = start + len, low = start - 1, guess;

		while (high - low > 1) {
			guess = (high + low) / 2;

			if (a[guess] < key)
				low = guess;
			else
				high = guess;
		}

		if (high == start + len)
			return ~(start + len);
		else if (a[high] == key)
			return high;
		else
			return ~high;
	}

	/**
	 * Slides the live entries down over the deleted ones in a single pass and keeps the key order.
	 */
	private void gc() {
		int n = this.size;
		int o = 0;
		int[] keys = this.keys;
		Object[] values = this.values;

		for (int i = 0; i < n; i++) {
			Object val = values[i];

			if (val != DELETED) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
				}

				o++;
			}
		}

		needsGc = false;
		this.size = o;
	}

	/**
	 * Rounds need*4 bytes up to the first value of 2^i - 12 and converts back to slots. A need of
	 * 10 gives 40 bytes, which rounds to 52, so the arrays get 13 slots.
	 */
	private static int idealIntArraySize(int need) {
		int bytes = need * 4;

		for (int i = 4; i < 32; i++) {
			if (bytes <= (1 << i) - 12) {
				bytes = (1 << i) - 12;
				break;
			}
		}

		return bytes / 4;
	}

	public int size() {
		if (needsGc)
		{
			gc();
		}

		return this.size;
	}

	public Object get(int key) {
		int i = binarySearch(keys, 0, this.size, key);

		// A deleted slot keeps its key so the search still works, but it reads as having no
		// mapping.
		if (i < 0 || values[i] == DELETED) {
			return null;
		} else {
			return values[i];
		}
	}

	public void clear() {
		int n = this.size;
		Object[] values = this.values;

		for (int i = 0; i < n; i++) {
			values[i] = null;
		}

		this.size = 0;
		this.needsGc = false;
	}

	/**
	 * Removes the mapping from the specified key, if there was any.
	 */
	public void remove(int key) {
		int i = binarySearch(keys, 0, this.size, key);

		if (i >= 0) {
			if (values[i] != DELETED) {
				values[i] = DELETED;
				needsGc = true;
			}
		}
	}

	/**
	 * Removes the value at the specified index.
	 */
	public void removeAt(int index) {
		if (values[index] != DELETED) {
			values[index] = DELETED;
			needsGc = true;
		}
	}

	public int keyAt(int index) {
		if (needsGc) {
			gc();     // let keyAt and valueAt work on the same set of entries
		}

		return keys[index];
	}

	public Object valueAt(int index) {
		if (needsGc) {
			gc();
		}

		return values[index];
	}
}
