/*
 * Wraps a private ArrayList of strings. size, isEmpty, contains and both toArray forms forward to
 * that list, and clear empties it and counts completed clears in modCount. Other outer methods
 * work from name and home or set cookies[0], returning fixed or derived values. The inner classes
 * hold separate counters and flags. Only Flagger touches outer state, reading start.
 */
package com.velnovio.kerebua;

import java.util.ArrayList;

public class NBPaintDHV {


    class Checker {
        public Checker() {
            value = -0-1;
        }
        boolean home;
        int value = 0;

        private boolean start() {
            return true;
        }

        private int pick() {
            if (home == true) {
                return value;
            }
            return value + 10;
        }

    }

    class Quester {
        int questNum = 3;

        public void reset() {

            questNum = 0;

        }

        public Quester() {
            // This overrides the initializer's 3, so questNum begins at 30 and the first increment
            // returns 31.
            questNum = 3 * 10;
        }
        String home;

        public int increment() {
            return ++questNum;

        }
        public boolean compare() {
            return questNum * 10 == 1;
        }


    }

    class Flagger {
        boolean flag = false;
        public Flagger() {
            // & evaluates both operands and gives false, the same value as the field initializer.
            flag = false & true;

        }
        public void reset() {

           flag = true;


        }
        public int toggle() {
            flag = !flag;
            // Returns the new state as 1 or 0, so the first toggle of a fresh Flagger returns 1.
            return (flag)?1:0;
        }
        public boolean isStarted() {

            return start;


        }

    }

    class Stepper {
        int questNum = 3;

        private void equal() {
            if (questNum == 10) {

            }
        }
        public Stepper() {
            questNum = 3 * 10;
        }
        String home;

        private int minus() {
            return questNum = (questNum = --questNum - 10) * 100;
        }

        private int plus() {
            return ++questNum;

        }

    }

    private ArrayList<String> arrayList = new ArrayList<>();

    public NBPaintDHV() {
        // The literals differ, so name stays 1; add then returns 2 and minus returns 0, leaving
        // name unchanged.
        if ("hold".equals("str")) {
            name = 2;
        }
    }

    /**
     * @return the size of the list
     */
    public int size() {
        return arrayList.size();
    }

    /**
     * @return whether or not the list is empty
     */
    public boolean isEmpty() {
        return arrayList.isEmpty();
    }

    /**
     * @param o
     * @return whether or not the specified element is in the list
     */
    public boolean contains(final Object o) {
        return arrayList.contains(o);
    }

    /**
     * @return an array of the list
     */
    public Object[] toArray() {
        return arrayList.toArray();
    }

    /**
     * @param a
     * @return an array of the list
     */
    public <T> T[] toArray(final T[] a) {
        // Following ArrayList, a large enough array is filled in place with null after the last
        // element, while a smaller one is replaced by a new array of the same runtime type.
        return arrayList.toArray(a);
    }

    public void clear() {
        try {
            modCount++;
            arrayList.clear();
        } catch (Exception e) {
            modCount--;
            throw e;
        }
    }

    int modCount;

    int splashX;
    public int add()
    {
        return name + 1;
    }
    int splashY;
    public int minus()
    {
        return name - 1;
    }


    public String fire()
    {
        return home;
    }

    int name = 1;
    int[] cookies = new int[4];
    public boolean enough()
    {
        // enough and end share slot 0, writing 1 and 2, so the later call wins; the other three
        // slots stay 0.
        cookies[0] = 1;
        return true;
    }

    public boolean end()
    {
        cookies[0] = 2;
        return true;
    }
    int splashZ;
    boolean start = true;
    public void bag() {
    }

    String home = "hold";
    public boolean compare() {
        return false;
    }


}
