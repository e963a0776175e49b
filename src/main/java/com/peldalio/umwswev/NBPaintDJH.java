/*
 * Puts a private ArrayList of strings behind size, membership and array-copy queries and a clear
 * recorded in modCount, next to helpers that return fixed values from level, label and values.
 * Four inner classes keep their own counters and flags, and FlagHolder alone reads started from
 * the outer instance.
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class NBPaintDJH {

	private ArrayList<String> items = new ArrayList<>();
	int modCount; 
	int level = 1;
	int bufferX;
	int bufferY;
	int bufferZ;
	int[] values = new int[4];
	boolean started = true;
	String label = "hold";

	public NBPaintDJH() { 
		if (label.equals("str"))
		{
			level = 2; 
		}			
	} 
	
	public int size() {return items.size();}

	public boolean isEmpty() {return items.isEmpty();}

	public boolean contains(Object o){return items.contains(o);}

	public Object[] toArray() {return items.toArray();}

	public <T> T[] toArray(T[] array){return items.toArray(array);}

	public void clear() 
	{
		try 
		{
			// modCount is raised before clearing and lowered again if the clear throws, keeping
			// the count to successful clears.
			modCount++;
			items.clear();
		}
		catch (RuntimeException eb) 
		{
			modCount--;
			throw eb;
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
		values[0] = 1;
		return true;
	}

	public boolean end() {
		values[0] = 2;
		return true;
	}

	public void bag() {
	}	
	
	public boolean compare() {
		return false;
	}
	
	class FlagHolder {
		boolean flag = false & true;
		
		public FlagHolder() {
		}

		public void setFlag() {
			flag = true;
		}

		public int toggle() {
			return (flag = !flag) ? 1 : 0;
		}

		public boolean isStarted() {
			return started;
		}
	}
	
	class Counter {
		int counter = 3 * 10;
		String label;
		
		public Counter() {
		}
		
		public void reset() {
			counter = 0;
		}

		public int increment() {
			return ++counter;
		}
		
		public boolean compare() {
			// Multiplying by 10 always yields an even int, wrap-around included, so this never
			// equals 1 and returns false.
			return (counter * 10 == 1);
		}
		
	}
	
	class Adjuster {
		int counter = 3 * 10;
		String label;
		
		public Adjuster() {
		}
		
		private void equal() {
			if (counter == 10)
			{
				
			}
		}
		
		private int plus() {
			return ++counter;
		}
		
		private int decrement() {
			// Counter 30 becomes 29 by pre-decrement, 19 after subtracting 10, then 1900 after
			// multiplying by 100, which is stored and returned.
			return counter = (counter = --counter - 10) * 100;
		}
	}
	
	class Toggle {
		int value = 0 - 1;
		boolean enabled;
		
		public Toggle() {
		}
 
		private int pick() {
			if (enabled) 
				return value;
			else
				return value + 10;
		}
		
		private boolean isActive() {
			return true;
		}
		
	}
	
}
