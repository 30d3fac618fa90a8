// Stands in for the avatar library's TextDrawable: the same letter tile as the LetterDrawable
// stand-in, a tile of one colour with rounded corners and the text drawn white in its centre.
package com.avatar.drawable;

import com.letter.drawable.LetterDrawable;

public class TextDrawable extends LetterDrawable {

    private TextDrawable(String text, int color, int radius) {
        super(text, color, radius);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends LetterDrawable.Builder {

        public TextDrawable build(String text, int color, int radius) {
            return new TextDrawable(text, color, radius);
        }
    }
}
