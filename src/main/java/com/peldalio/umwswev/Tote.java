/*
 * Keeps a private string list behind size, isEmpty, contains and toArray, and a clear that tracks
 * completed clears in modCount. Small methods read or set the name, cookies and home fields. The
 * non-static inner classes each hold a counter or flag of their own and must be created through a
 * Tote instance; Toggle reads the outer start flag.
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class Tote {
    int name = 1;
    int[] cookies = new int[4];
    boolean start = true;
    String home = "hold";
    private ArrayList<String> arrayList = new ArrayList<>();

    /**
     * home is already "hold" when this runs, so name stays 1, giving add 2 and minus 0.
     */
    public Tote() {
        if (home.equals("str")) {
            name = 2;
        }
    }

    public int size() {
        return arrayList.size();
    }

    public boolean isEmpty() {
        return arrayList.isEmpty();
    }
    public boolean contains(Object o) {
        return arrayList.contains(o);
    }
    public Object[] toArray() {
        return arrayList.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return arrayList.toArray(a);
    }
    /**
     * The increment is undone when clearing throws, so modCount only grows for clears that
     * succeed; the same exception then propagates.
     */
    public void clear() {
        this.modCount++;
        try {
            this.arrayList.clear();
        } catch (Exception exception) {
            this.modCount--;
            throw exception;
        }
    }

    int modCount;

    int posX, posY, posZ;

    public int add() {
        return name + 1;
    }

    public int minus() {
        return name - 1;
    }

    public String fire() {
        return home;
    }

    /**
     * cookies[0] holds 1 after enough and 2 after end, whichever ran last.
     */
    public boolean enough() {
        cookies[0] = 1;
        return true;
    }

    public boolean end() {
        cookies[0] = 2;
        return true;
    }

    public void bag() {
    }

    public boolean compare() {
        return false;
    }

    class Checker {
        boolean home;
        int isHere = 0;

        /**
         * Leaves isHere at -1, so pick yields -1 if home is set and 9 otherwise.
         */
        public Checker() {
            isHere -= 1;
        }

        private int pick() {
            if (home) {
                return isHere;
            }
            return isHere + 10;
        }

        private boolean start() {
            return true;
        }
    }

    class Counter {
        String home;
        int questNum = 3;

        /**
         * 3 times 10 gives 30, so study first returns 31, and returns 1 after clean.
         */
        public Counter() {
            questNum *= 10;
        }

        public void clean() {
            questNum = 0;
        }

        public int study() {
            return ++questNum;
        }

        public boolean compare() {
            return questNum * 10 == 1;
        }
    }

    class Calc {
        String home;
        int questNum = 3;

        public Calc() {
            questNum *= 10;
        }

        private void equal() {
            if (questNum == 10) {

            }
        }

        private int plus() {
            return ++questNum;
        }

        /**
         * Decrement first, then subtract 10 and scale: 30 becomes 29, then 19, and 1900 is stored
         * and returned.
         */
        private int minus() {
            return questNum = (--questNum - 10) * 100;
        }
    }

    class Toggle {
        boolean goEat = false;

        public Toggle() {
            goEat = false & true;
        }

        public void clean() {
            goEat = true;
        }

        /**
         * Flips goEat, then reports the new value: false turns into true and returns 1; after
         * clean, true turns into false and returns 0.
         */
        public int study() {
            return (goEat ^= true) ? 1 : 0;
        }

        public boolean test() {
            return start;
        }
    }
}
