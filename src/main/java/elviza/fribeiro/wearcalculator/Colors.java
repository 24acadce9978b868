/*
 * Background colors for the calculator screen (red, gray and green), parsed once from ARGB hex
 * strings when the class loads.
 */
package elviza.fribeiro.wearcalculator;

import android.graphics.Color;

public class Colors {
    public static final int RED = Color.parseColor("#FF852729");
    public static final int GRAY = Color.parseColor("#ff3c4244");
    public static final int GREEN = Color.parseColor("#FF076312");
}
