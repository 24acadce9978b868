/*
 * Turns touch gestures on the calculator screen into expression input. A single tap appends and
 * records "+", and a double tap does the same with "-". A fling is mapped by SwipeDirection to an
 * operation that is passed to handleInput. Each handled gesture then repaints through
 * Calculator.refreshDisplay.
 */
package elviza.fribeiro.wearcalculator;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    final Calculator calculator;

    GestureHandler(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // GestureDetector calls this only after ruling out a double tap, so a double tap does not
        // also add a plus.
        calculator.expression.appendAndRecord("+");
        calculator.refreshDisplay();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        calculator.expression.appendAndRecord("-");
        calculator.refreshDisplay();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        String operation = SwipeDirection.detect(e1, e2, velocityX, velocityY);

        // "-1" means the fling was too short or too slow, or its events could not be read, and the
        // input is left unchanged.
        if (!operation.equals("-1")) {
            calculator.expression.handleInput(operation);
            calculator.refreshDisplay();
        }

        // Returns true even for ignored flings, so they are consumed either way.
        return true;
    }
}
