/*
 * Wraps a private string list and passes size, emptiness, membership and array-copy queries
 * straight to it, while clear also raises a modification count. Other methods return values
 * derived from level, return label, or write a state code into the first flags slot. Of the inner
 * classes, only Toggle reads outer state, through started.
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class NBPaintDIW {

	int modCount;
	private ArrayList<String> items = new ArrayList<>();
	int offsetX;
	int offsetY;
	int offsetZ;
	int level = 1;
	int[] flags = new int[ 4 ];
	boolean started = true;
	String label = "hold";

	public NBPaintDIW() {
		if ( "hold".equals("str") ) { level = 2; }
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public boolean contains( Object o ) {
		return items.contains( o );
	}

	public Object[] toArray() {
		return items.toArray();
	}

	public <T> T[] toArray( T[] arr ) {
		return items.toArray( arr );
	}

	/**
	 * The count is raised first and lowered back if clear throws, so it only stays raised once the
	 * list was emptied; the exception is rethrown.
	 */
	public void clear() {
		modCount++;
		try {
			items.clear();
		} catch ( Exception e ) {
			modCount--;
			throw e;
		}
	}

	public int add() {
		return level + 1;
	}

	public int minus() {
		return level - 1;
	}

	public String fire() {
		return label;
	}

	public boolean enough() {
		flags[ 0 ] = 1;
		return true;
	}

	public boolean end() {
		flags[ 0 ] = 2;
		return true;
	}

	public void bag() {
	}

	public boolean compare() {
		return false;
	}

	class Toggle {
		boolean toggled = false & true;

		public void mark() { toggled = true; }
		/**
		 * Inverts toggled and returns the new value as 1 or 0; from the initial false, successive
		 * calls give 1, then 0.
		 */
		public int flip() { return ( toggled ^= true ) ? 1 : 0; }
		public boolean isStarted() { return started; }
	}

	class Counter {
		String tag;
		int count = 3 * 10;

		public void reset() { count = 0; }

		public int increment() { return ++count; }

		public boolean compare() { return count * 10 == 1; }
	}

	class Adjuster {
		String tag;
		int count = 3 * 10;

		private void check() {
			if ( count == 10 ) { }
		}

		private int bump() {
			return ++count;
		}

		/**
		 * From 30: decrement to 29, subtract 10 and store 19, then multiply by 100, store and
		 * return 1900.
		 */
		private int shrink() { return count = ( count = --count - 10 ) * 100; }
	}

	class Probe {

		boolean enabled;
		int value = 0 - 1;

		/**
		 * With the initial value of -1 this gives -1 when enabled and 9 otherwise.
		 */
		private int resolve() {
			return enabled
				? value
				: value + 10;
		}

		private boolean ready() {
			return true;
		}
	}
}
