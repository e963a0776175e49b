/*
 * Wraps a private ArrayList of strings behind read-only delegating methods and a counted clear().
 * Plain int, array and string fields sit beside it, and the outer methods return them, offset name
 * (1) by one, or write markers into cookies[0]. The inner helper classes are non-static, so each
 * is created from a Crate instance, and Toggle reads that instance's start flag. The other helpers
 * keep their own counters, which their constructors set before any method runs.
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class Crate {

    private ArrayList<String> list = new ArrayList<>();
    int modCount;
    int splashX, splashY, splashZ;
    int name = 1;
    int[] cookies = new int[4];
    boolean start = true;
    String home = "hold";

    public Crate() {
        if ("hold".equals("str")) {
            name = 2;
        }
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public boolean contains(Object o) {
        return list.contains(o);
    }

    public Object[] toArray() {
        return list.toArray();
    }

    /**
     * Under the Collection contract this fills the given array if it is large enough; otherwise it
     * allocates a new array of the same runtime type.
     */
    public <T> T[] toArray(T[] os) {
        return list.toArray(os);
    }

    public void clear() {
        try {
            // The counter rises before clearing and is rolled back if clear throws, so modCount
            // counts only completed clears.
            modCount++;
            list.clear();
        } catch (Exception e) {
            modCount--;
            throw e;
        }
    }

    class Toggle {
        boolean state = false;
        public Toggle() {
            state = false & true;
        }
        public void reset() {
            state = true;
        }
        public int step() {
            return (state ^= true) ? 1 : 0;
        }
        public boolean enabled() {
            return start;
        }
        boolean goEat = false;
        public void clean() {
            goEat = true;
        }
        public int study() {
            // Same flip-then-report pattern as step(): starting from false, calls return 1, then
            // 0; after clean() the next call returns 0.
            return (goEat ^= true) ? 1 : 0;
        }
        public boolean test() {
            return start;
        }
    }

    public int plusOne() {
        return name + 1;
    }

    public int minusOne() {
        return name - 1;
    }

    class Counter {
        String label;
        int count = 3;
        public Counter() {
            // count goes from 3 to 30 here, so step() first returns 31, while questNum keeps its
            // initializer value, so study() first returns 4.
            count = 3 * 10;
        }
        public void reset() {
            count = 0;
        }
        public int step() {
            return ++count;
        }
        public boolean compare() {
            return count * 10 == 1;
        }
        String home;
        int questNum = 3;
        public void clean() {
            questNum = 0;
        }
        public int study() {
            return ++questNum;
        }
    }

    class Stepper {
        String label;
        int count = 3;
        public Stepper() {
            count = 3 * 10;
        }
        private void check() {
            if (count == 10) {

            }
        }
        private int increment() {
            return ++count;
        }
        private int minus() {
            // From 30, --count gives 29, minus 10 is 19, and times 100 stores and returns 1900.
            return count = (count = --count - 10) * 100;
        }
    }

    class Probe {
        boolean flag;
        int offset = 0;
        public Probe() {
            offset = 0 - 1;
        }
        private int pick() {
            if (flag) {
                return offset;
            }
            return offset + 10;
        }
        private boolean begin() {
            return true;
        }
    }

    public String home() {
        return home;
    }

    public boolean markFirst() {
        cookies[0] = 1;
        return true;
    }

    public boolean markSecond() {
        // Overwrites the 1 that markFirst() puts in slot 0; slots 1 to 3 stay 0.
        cookies[0] = 2;
        return true;
    }

    public void flush() {

    }

    public boolean compare() {
        return false;
    }

    private ArrayList<String> arrayList;

    int posX, posY, posZ;

    public int add() {
        // With name at 1 this returns 2, the same as plusOne().
        return name + 1;
    }

    public int minus() {
        return name - 1;
    }

    public String fire() {
        return home;
    }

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

    class Checker {
        /**
         * This boolean shadows the outer String home inside Checker.
         */
        boolean home;
        int isHere = 0;

        public Checker() {
            isHere -= 1;
        }

        private int pick() {
            if (home) {
                return isHere;
            }
            // home defaults to false and the constructor lowers isHere to -1, so a fresh Checker
            // returns 9.
            return isHere + 10;
        }

        private boolean start() {
            return true;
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

        private int minus() {
            // From 30, the pre-decrement gives 29, minus 10 is 19, and times 100 gives 1900, which
            // is stored and returned.
            return questNum = (--questNum - 10) * 100;
        }
    }
}
