/*
 * Wraps a private ArrayList of strings with read-only queries and a clear() that counts
 * modifications, and adds four inner classes that each step a small counter or flag through fixed
 * arithmetic. FourClass reads the enclosing instance's start field, so it can only exist with an
 * outer instance; the other outer methods work off level, home and cookies[0].
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class NBPaintDKV {

    private ArrayList<String> arrayList = new ArrayList<>();
    int modCount;
    int splashCount;
    int splashX;
    int splashY;
    int splashZ;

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

    public void clear() {
        try {
            // modCount goes up before the list is cleared and comes back down if clear() throws,
            // so a failed call leaves it unchanged before rethrowing.
            modCount++;
            arrayList.clear();
        } catch (Exception e) {
            modCount--;
            throw e;
        }
    }

    class OneClass {
        int isHere = 0;
        boolean home;
        public OneClass() {
            isHere = 0 - 1;
        }

        private boolean start(){
            return true;
        }

        private int pick() {
            // With home at its default false, a fresh instance returns -1 + 10 = 9; with home true
            // it returns isHere, -1 after construction.
            if (home) {
                return isHere;
            } else {
                return isHere + 10;
            }
        }
    }

    class TwoClass {
        int questNum = 3;
        String home;
        public TwoClass() {
            questNum = 3*10;
        }

        private int plus() {
            return ++questNum;
        }

        private int minus() {
            // Decrements, takes away 10, then stores the value times 100: starting at 30 this
            // gives 29 - 10 = 19 and then 1900.
            questNum = (--questNum - (100 / 10));
            return questNum = questNum * 100;
        }

        private void equal() {
            if (questNum == 100 / 10) {
            }
        }
    }

    class ThreeClass {
        int questNum = 3;
        String home;
        public boolean compare() {
            return questNum * 10 == 1;
        }
        public ThreeClass() {
            questNum = 3*10;
        }
        public void clean() {
            questNum = 0;
        }
        public int study() {
            return ++questNum;
        }
    }

    class FourClass {
        boolean goEat = false;
        public boolean test(){
            return start;
        }
        public FourClass() {
            goEat = false & true;
        }
        public void clean() {
            goEat = true;
        }
        public int study() {

            // Toggles goEat and returns 1 when it is now true, 0 otherwise; starting from the
            // constructor's false, calls yield 1, 0, 1.
            goEat = !goEat;
            return goEat ? 1 : 0;
        }
    }



    int level = 1;
    {
        // The literals never match, so level stays at 1, which makes add() return 2 and minus()
        // return 0.
        if ("hold".equals("str")) {
            level = 2;
        }
    }


    public int add() {
        return level + 1;
    }
    int[] cookies = new int[4];

    boolean start = true;


    public int minus() {
        return level - 1;
    }
    public boolean enough() {
        cookies[0] = 1;
        return true;
    }

    String home = "hold";

    public String fire() {
        return home;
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
}
