/*
 * Holds a private string list that callers can query, turn into arrays or clear, plus counters and
 * a flags array that small helpers set. The inner classes Tally, Calc, Flag and Probe each set
 * their own value in their constructors. Only Flag reads outer state, the started field.
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class NBPaintDID {
    private ArrayList<String> items = new ArrayList<>();
    int splashX;
    int splashY;
    int splashZ;
    int count = 1;
    int[] flags = new int[4];
    boolean started = true;
    String label = "hold";

    public NBPaintDID() {
        // Two different literals never compare equal, so count stays 1, and add and minus return 2
        // and 0.
        if ("hold".equals("str")) {
            count = 2;
        }
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean contains(Object o) {
        return items.contains(o);
    }

    public Object[] toArray() {
        return items.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return items.toArray(a);
    }

    int modCount;
    /**
     * modCount rises before the clear and drops back if the clear throws, so only completed clears
     * are counted.
     */
    public void clear() {
        modCount++;
        try {
            items.clear();
        } catch (Exception e) {
            modCount--;
            throw e;
        }
        return;
    }

    public int add() {
        return count + 1;
    }

    public int minus() {
        return count - 1;
    }

    public String fire() {
        return label;
    }

    public boolean enough() {
        // enough and end both write slot 0 of flags, 1 and 2 respectively, so the later call
        // decides its value.
        flags[0] = 1;
        return true;
    }

    public boolean end() {
        flags[0] = 2;
        return true;
    }

    class Tally {

        String label;
        int value = 3;

        public void reset() {
            value = 0;
        }

        public int increment() {
            return ++value;
        }

        /**
         * value * 10 is always even, even on int overflow, so this is false for every value.
         */
        public boolean compare() {
            return (value * 10) == 1;
        }

        public Tally() {
            value = 3 * 10;
        }

    }

    class Calc {

        String label;
        int value = 3;

        private void equal() {
            if (value == 10) {}
        }

        private int plus() {
            return ++value;
        }

        private int minus() {
            // From 30, value is decremented to 29, has 10 subtracted and is stored as 19, then is
            // multiplied to 1900, which is returned.
            value = (value = --value - 10) * 100;
            return value;
        }

        public Calc() {
            value = 3 * 10;
        }

    }

    class Flag {

        boolean eaten = false;

        /**
         * eaten starts false, so the first toggle returns 1; after reset, the next toggle returns
         * 0.
         */
        public int toggle() {
            eaten ^= true;
            return eaten ? 1 : 0;
        }

        public boolean isStarted() {
            return started;
        }

        public void reset() {
            eaten = true;
        }

        public Flag() {
            eaten = false & true;
        }

    }

    class Probe {

        boolean flag;
        int value = 0;

        private int pick() {
            if (flag) return value;
            return value + 10;
        }

        private boolean check() {
            return true;
        }

        public Probe() {
            // Starts at -1, so pick gives -1 with flag set and 9 otherwise.
            value = 0-1;
        }

    }

    public void bag() {
    }

    public boolean compare() {
        return false;
    }

}
