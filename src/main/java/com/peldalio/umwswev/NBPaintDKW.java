/*
 * Wraps a private ArrayList of strings behind query methods and a clear() that counts
 * modifications, next to four inner classes that each step a small counter or flag through fixed
 * arithmetic. FourClass reads the enclosing instance's start field, so it needs an outer instance;
 * the other outer methods work off level, home and cookies[0].
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class NBPaintDKW {

    private ArrayList<String> arrayList = new ArrayList<>();
    int modCount;
    int splashCount;
    int splashTotal;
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
            // modCount rises before clearing and drops back if clear() throws, so a failed call
            // leaves the count unchanged before the exception is rethrown.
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
            // home defaults to false, so a fresh instance returns -1 + 10 = 9; with home set it
            // returns isHere, which is -1 after construction.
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
            // Decrements, subtracts 10, then stores the product with 100: starting from 30 this
            // gives 29 - 10 = 19, then 1900.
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

            // Toggles goEat and returns the new value as 1 or 0; from the constructor's false,
            // successive calls yield 1, 0, 1.
            goEat = !goEat;
            return goEat ? 1 : 0;
        }
    }



    int level = 1;
    {
        // The two literals differ, so level stays 1, making add() return 2 and minus() return 0.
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
