// Stands in for the avatar library's ColorGenerator: hands out tile colours from a set.
package com.avatar.drawable.util;

import java.util.Random;

public class ColorGenerator {

    public static final ColorGenerator DEFAULT = new ColorGenerator(0xFFF16364, 0xFFF58559, 0xFFF9A43E, 0xFFE4C62E,
            0xFF67BF74, 0xFF59A2BE, 0xFF2093CD, 0xFFAD62A7, 0xFF805781);

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int... colors) {
        this.colors = colors;
    }

    public int nextColor() {
        return colors[random.nextInt(colors.length)];
    }
}
