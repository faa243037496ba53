package jp.zallalix.android.hieroglyph;

import java.util.ArrayList;
import java.util.List;

/**
 * The signs of the Unicode Egyptian Hieroglyphs block, U+13000 to U+1342E, in pages of 100.
 */
public class MyTextList {
    private static final int FIRST_CODE = 0x13000;
    private static final int LAST_CODE = 0x1342E;
    static final int PAGE_SIZE = 100;

    /**
     * Page number holds the signs from FIRST_CODE + number*100 on, each one String. The last page
     * is shorter, and a page past the end is empty.
     */
    public List<String> hierolist(int number) {
        List<String> list = new ArrayList<>();
        int code = FIRST_CODE + number * PAGE_SIZE;

        while (code <= LAST_CODE && list.size() < PAGE_SIZE) {
            list.add(new String(Character.toChars(code)));
            code++;
        }
        return (list);
    }
}
