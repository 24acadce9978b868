/*
 * Classifies a fling by its dominant axis into an operation string: right gives "=", left "<",
 * down "/" and up "*", since screen Y grows downward. On the chosen axis both the travelled
 * distance and the velocity must exceed 15, otherwise "-1" is returned.
 */
package elviza.fribeiro.wearcalculator;

import android.view.MotionEvent;

public class SwipeDirection {

    public static String detect(MotionEvent from,
                                MotionEvent to,
                                float velocityX,
                                float velocityY) {
        final short minDistance = 15;

        // "-1" is the no-gesture result, and it is also kept when reading the events throws.
        String result = "-1";

        try {
            float deltaYTravelled = to.getY() - from.getY();
            float deltaXTravelled = to.getX() - from.getX();

            // Equal travel on both axes goes to the vertical branch. Example: from (10,10) to
            // (60,20) with velocityX 200, dx is 50 against dy 10, so the result is "=".
            if (Math.abs(deltaXTravelled) > Math.abs(deltaYTravelled)) {
                if (Math.abs(deltaXTravelled) > minDistance && Math.abs(velocityX) > minDistance) {
                    result = deltaXTravelled > 0 ? "="
                                                 : "<";
                }
            } else {
                if (Math.abs(deltaYTravelled) > minDistance && Math.abs(velocityY) > minDistance) {
                    result = deltaYTravelled > 0 ? "/"
                                                 : "*";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
