/*
 * Puts a private ArrayList of strings behind query methods and a clear() that counts
 * modifications, together with four inner classes that each push a small counter or flag through
 * fixed arithmetic. FourClass reads the enclosing instance's start field and so depends on an
 * outer instance; the other outer methods read or write level, home and cookies[0].
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class NBPaintDKU {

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
            // The count is incremented before clearing and decremented if clear() throws, so a
            // failed call leaves modCount unchanged before the exception is rethrown.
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
            // home starts false, so a fresh instance returns -1 + 10 = 9; once home is set it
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
            // Decrements first, subtracts 10, then multiplies by 100 and stores it: from 30 the
            // steps give 19 and then 1900.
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

            // Inverts goEat and returns it as 1 or 0; with the constructor's false, the first
            // three calls return 1, 0, 1.
            goEat = !goEat;
            return goEat ? 1 : 0;
        }
    }



    int level = 1;
    {
        // Because the two literals differ, level remains 1, so add() returns 2 and minus() returns
        // 0.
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
