// Stands in for the letter-tile library's ColorPalette: a set of tile colours to pick from.
package com.letter.drawable.color;

import java.util.Random;

public class ColorPalette {

    public static final ColorPalette MATERIAL = new ColorPalette(0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB,
            0xFF4FC3F7, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE);

    private final int[] colors;
    private final Random random = new Random();

    private ColorPalette(int... colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
