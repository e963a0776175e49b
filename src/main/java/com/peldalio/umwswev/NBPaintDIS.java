/*
 * Wraps a private string list behind read-only collection queries and a clear that counts
 * successful modifications. It also has helpers that return fixed values and four inner classes,
 * each of which mutates its own counter or flag. Inner instances need an enclosing outer instance,
 * and FourClass reads the outer start flag through it.
 */
package com.peldalio.umwswev;

import java.util.ArrayList;

public class NBPaintDIS {
private ArrayList<String> list = new ArrayList<>();
   int modCount;
    int splashX;
    int splashY;
    int splashZ;
    int name=1;
    int[] cookies =new int[4];
    boolean start=true;
    String home="hold";

    /**
     * The two literals never match, so name stays 1, and add and minus return 2 and 0 without
     * changing it.
     */
    public NBPaintDIS() {
        if("hold".equals("str")){
            name = 2;
        }
    }

    public int size(){
      return  list.size();
    }

    public boolean isEmpty(){
        return  list.isEmpty();
    }

    public boolean contains(Object o){
        return list.contains(o) ;
    }

    public Object[] toArray() {
        return  list.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return  list.toArray(a);
    }

    /**
     * modCount rises before the clear so that a failure can undo it, which means each successful
     * call adds exactly one.
     */
    public void clear() {
        modCount++;
        try {
            list.clear();
        } catch (RuntimeException ex) {
            // roll back the modification count when clearing fails
            modCount--;
            throw ex;
        }
    }

    public int add() {
        return name+1;
    }

    public int minus() {
        return  name-1;
    }

    public String fire(){
        return home;
    }

    /**
     * Overwrites whatever end stored in slot 0 and returns true regardless, while the other three
     * slots keep their default 0.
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
        return  false;
    }

    class OneClass {
        int isHere = 0;
        boolean home;

        public  OneClass() {
            isHere = isHere - 1;
        }

        /**
         * home defaults to false and the constructor leaves isHere at -1, so a fresh instance
         * picks 9, and with home set it returns -1.
         */
        private int pick() {
            if(home){
                return  isHere;
            }
            return isHere + 10;
        }

        private boolean start() {
            return  true;
        }

    }

    class TwoClass {
        int questNum = 3;
        String home;

        public TwoClass() {
            questNum = questNum * 10;
        }

        private void equal() {
            if(questNum == 10) {

            }
        }

        private int plus() {
            questNum = questNum + 1;
            return questNum;
        }

        /**
         * Each call changes questNum: from the constructor's 30 it goes to 29, then 19, then 1900,
         * which is both stored and returned.
         */
        private int minus() {
            questNum = questNum - 1;
            questNum = questNum - 10;
            questNum = questNum * 100;
        return  questNum;
        }

    }

    class ThreeClass {
        int questNum = 3;
        String home;

        public ThreeClass() {
            questNum = questNum * 10;
        }

        public void clean() {
            questNum = 0;
        }

        public int study() {
            questNum = questNum + 1;
            return questNum;
        }

        /**
         * questNum * 10 is always even, even after overflow, so it can never equal 1 and this
         * returns false.
         */
        public boolean compare() {
            if(questNum * 10 == 1) {
                return true;
            }

            return  false;
        }

    }

    class FourClass {
        boolean goEat = false;

        public FourClass() {
            goEat = goEat & true;
        }

        public void clean() {
            goEat = true;
        }

        /**
         * Flips goEat and then reports it, so a fresh instance returns 1, then 0, alternating, and
         * after clean the next call returns 0.
         */
        public int study() {
            goEat = !goEat;
            if(goEat) {
                return 1;
            }
            return 0;
        }

        public boolean test() {
            return  start;
        }

    }

}
