/*
 * RandomXS128 subclass that remembers its last seed and reseeds after each draw: nextInt reseeds
 * from the value it returns, and nextFloat from the generator's next long. Each result therefore
 * fixes the state for the next draw, and getSeed reports that state's seed. Range helpers swap
 * reversed bounds before use.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.math.RandomXS128;

public class WSRandom extends RandomXS128 {
    private long seed;

    public WSRandom() {
        // Seeds from the current time in milliseconds.
        setSeed(System.currentTimeMillis());
    }

    public WSRandom(long seed) {
        setSeed(seed);
    }

    @Override
    public void setSeed(long seed) {
        this.seed = seed;
        // Stored before passing it on, so getSeed reports the last value given, including the
        // reseeds after each draw.
        super.setSeed(seed);
    }

    public long getSeed() {
        return seed;
    }

    @Override
    public int nextInt() {
        int res = super.nextInt();
        // 求绝对值，如果数字相等则进位变更seed
        res = res < 0 ? -res : res;
        // E.g. a draw of 42 while the seed is already 42 reseeds with 43, so the generator is not
        // set back to the same state.
        if (res == seed) {
            setSeed(res + 1);
        } else {
            setSeed(res);
        }
        return res;
    }

    @Override
    public int nextInt(int n) {
        // In the usual case nextInt left the seed at res, so this reseeds with res + 1; e.g. a
        // draw of 42 leaves seed 43 and returns 42 % 10 = 2 for n 10.
        int res = nextInt();
        if (res == this.seed) {
            setSeed(res + 1);
        } else {
            setSeed(res);
        }
        return res % n;
    }

    // 获取从min到max的随机数
    public int nextInt(int min, int max) {
        if (max < min) {
            int temp = min;
            min = max;
            max = temp;
        }
        // Inclusive range, e.g. nextInt(3, 1) swaps to 1..3 and returns nextInt(3) + 1.
        return nextInt(max - min + 1) + min;
    }

    @Override
    public float nextFloat() {
        float res = super.nextFloat();
        // Next seed is the generator's next long, so the seed does not shrink from draw to draw.
        setSeed(super.nextLong());
        return res;
    }

    public float nextFloat(float min, float max) {
        if (max < min) {
            float temp = min;
            min = max;
            max = temp;
        }
        // Scales a [0,1) float into min..max, e.g. 0.5 with 2 and 6 gives 4.
        return (nextFloat() * (max - min)) + min;
    }

}
