/*
 * Holds a private ArrayList of strings exposed through read-only queries and a clear() that tracks
 * modifications, beside four inner classes that each move a small counter or flag through fixed
 * arithmetic. FourClass reads the enclosing instance's start field, so it must be built from an
 * outer instance; the remaining outer methods use level, home and cookies[0].
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class NBPaintDKX {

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
            // modCount is raised before clearing and lowered again if clear() throws, so a failed
            // call leaves the count as it was before the exception propagates.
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
            // home is false by default, so a new instance returns -1 + 10 = 9; with home set to
            // true it returns isHere itself, -1 after construction.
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
            // Pre-decrements, subtracts 10 and stores the result times 100: from 30 this is 29 -
            // 10 = 19, then 1900.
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

            // Flips goEat and reports the new value as 1 or 0; since the constructor leaves it
            // false, calls alternate 1, 0, 1.
            goEat = !goEat;
            return goEat ? 1 : 0;
        }
    }



    int level = 1;
    {
        // The literals are not equal, so level keeps its initial 1 and add() returns 2 while
        // minus() returns 0.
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
