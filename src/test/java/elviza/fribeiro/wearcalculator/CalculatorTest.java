/*
 * Drives the Calculator activity through Robolectric as a user would: presses buttons by caption,
 * sends touch sequences to the background, then checks the result label and background color.
 * Buttons are found afresh on every press because the shift key relabels them. Menu tests follow
 * the started intent into the opened screen and search its views for the expected text.
 */
package elviza.fribeiro.wearcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private Calculator calculator;

    @Before
    public void start() {
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
    }

    private ViewGroup mainLayout() {
        return calculator.findViewById(R.id.mainLayout);
    }

    /**
     * Counts Button children only, so list index i is the i-th button, not the i-th child.
     */
    private List<String> captions() {
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < mainLayout().getChildCount(); i++) {
            if (mainLayout().getChildAt(i) instanceof Button) {
                captions.add(((Button) mainLayout().getChildAt(i)).getText().toString());
            }
        }
        return captions;
    }

    private void press(String... captions) {
        for (String caption : captions) {
            int index = captions().indexOf(caption);
            if (index < 0) {
                fail("no button " + caption);
            }
            // Clicking child index + 1 relies on exactly one non-button child standing ahead of
            // all the buttons.
            mainLayout().getChildAt(index + 1).performClick();
        }
    }

    private void assertShows(String label, int color) {
        assertEquals(label, ((TextView) calculator.findViewById(R.id.labelResult)).getText().toString());
        assertEquals(color, ((ColorDrawable) mainLayout().getBackground()).getColor());
    }

    /** Sends a touch on the background at (x, y) for each point, 20 ms apart, then idles. */
    private void touch(float... points) {
        long downTime = SystemClock.uptimeMillis();
        int last = points.length - 2;
        for (int i = 0; i <= last; i += 2) {
            // The first pair is sent as DOWN, the last as UP, and any between as MOVE; a single
            // pair sends only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                                : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            calculator.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, action,
                    points[i], points[i + 1], 0));
        }
        // Advancing the main looper a second lets delayed work posted by touch handling run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap() {
        touch(300, 400, 300, 400);
    }

    private void doubleTap() {
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Down times are 0, 0, 100, 100 ms and event times 0, 50, 100, 150 ms, so a second tap
            // starts 100 ms after the first at the same spot.
            calculator.dispatchTouchEvent(MotionEvent.obtain(time + (i / 2) * 100, time + i * 50,
                    actions[i % 2], 300, 400, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startShowsDigitsAnEmptyLabelAndGray() {
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "+/-*",
                "C", "=", "Prev", "Next"), captions());
        assertShows("", Colors.GRAY);
    }

    @Test
    public void digitsAppendAndStartAFreshEntryAfterAResult() {
        press("1", "2");
        assertShows("12", Colors.GRAY);
        // After a result, a digit starts a new entry instead of appending.
        press("=", "3");
        assertShows("3", Colors.GRAY);
    }

    @Test
    public void shiftEntersOneOperatorThenShowsDigits() {
        press("1", "+/-*");
        // Shift relabels the first eleven buttons; entering one operator switches them back, and
        // 0-9 returns without entering anything.
        assertEquals(Arrays.asList("+", "-", "/", "*", "(", ")", "^", "cos", "sin", "<", "0-9"),
                captions().subList(0, 11));
        press("+");
        assertShows("1+", Colors.GRAY);
        assertEquals("1", captions().get(0));
        press("+/-*", "<");
        assertShows("1", Colors.GRAY);
        press("+/-*", "0-9", "2");
        assertShows("12", Colors.GRAY);
    }

    @Test
    public void resultShowsGreenAndABadEntryRed() {
        press("1", "+/-*", "+", "2", "=");
        assertShows("3", Colors.GREEN);
        // An operator after a result continues its text, so 3( is evaluated, fails, stays shown
        // and turns red.
        press("+/-*", "(", "=");
        assertShows("3(", Colors.RED);
    }

    @Test
    public void clearAllEmptiesTheEntryAndSavesIt() {
        // C empties the label but stores the cleared entry, which Prev brings back.
        press("4", "C");
        assertShows("", Colors.GRAY);
        press("Prev");
        assertShows("4", Colors.GRAY);
    }

    @Test
    public void clearAllOrResultAsTheFirstPressKeepsRunning() {
        press("C");
        assertShows("", Colors.GRAY);
        // Restarts the activity so = is also tried as the very first press.
        start();
        press("=");
        assertShows("", Colors.GRAY);
    }

    @Test
    public void previousAndNextRecallEntriesThatDigitsExtend() {
        // After this, 1 is the newest entry and 7 the one before; Prev from the result recalls 1,
        // and a second Prev reaches 7.
        press("7", "C", "1", "=", "Prev");
        assertShows("1", Colors.GRAY);
        press("Prev");
        assertShows("7", Colors.GRAY);
        press("Prev", "Next");
        assertShows("1", Colors.GRAY);
        // Unlike a computed result, a recalled entry is extended by the next digit.
        press("Next", "2");
        assertShows("12", Colors.GRAY);
    }

    @Test
    public void gesturesOnTheBackgroundAddOperators() {
        press("8");
        // Swipe down adds /, up adds *, left deletes the last character, a tap adds +, a double
        // tap adds -, and right evaluates 8/2+-1 to 3.
        touch(300, 350, 300, 400, 300, 450);
        assertShows("8/", Colors.GRAY);
        press("2");
        touch(300, 450, 300, 400, 300, 350);
        assertShows("8/2*", Colors.GRAY);
        touch(310, 400, 280, 400, 250, 400);
        tap();
        assertShows("8/2+", Colors.GRAY);
        doubleTap();
        assertShows("8/2+-", Colors.GRAY);
        press("1");
        touch(250, 400, 280, 400, 310, 400);
        assertShows("3", Colors.GREEN);
    }

    @Test
    public void swipeDirectionNeedsDistanceAndSpeed() {
        // Rows are from x, from y, to x, to y and the speed used for both axes. A 20-pixel move at
        // speed 100 maps to =, <, / or * by its longer axis and sign, while a 10-pixel move or
        // speed 10 gives -1.
        String[] expected = {"=", "<", "/", "*", "-1", "-1"};
        float[][] swipes = {{0, 0, 20, 5, 100}, {20, 5, 0, 0, 100}, {0, 0, 5, 20, 100},
                {5, 20, 0, 0, 100}, {0, 0, 10, 5, 100}, {0, 0, 20, 5, 10}};
        for (int i = 0; i < swipes.length; i++) {
            float[] swipe = swipes[i];
            MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, swipe[0], swipe[1], 0);
            MotionEvent to = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, swipe[2], swipe[3], 0);
            assertEquals(expected[i], SwipeDirection.detect(from, to, swipe[4], swipe[4]));
        }
    }

    /**
     * Inflates the options menu to check the item exists, clicks it, checks the started intent
     * names the screen, then builds that screen and looks for the string resource in its views.
     */
    private void assertMenuItemOpens(int itemId, Class<? extends Activity> screen, int text) {
        RoboMenu menu = new RoboMenu(calculator);
        calculator.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(itemId));
        shadowOf(calculator).clickMenuItem(itemId);
        Intent intent = shadowOf(calculator).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(shows(opened.getWindow().getDecorView(), opened.getString(text)));
    }

    /**
     * Depth-first; a TextView, Button included, is compared and not searched further, and any
     * other leaf yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void informationItemOpensInformation() {
        assertMenuItemOpens(R.id.action_information, Information.class, R.string.information_text);
    }

    @Test
    public void howToItemOpensHowTo() {
        assertMenuItemOpens(R.id.action_how_to, HowTo.class, R.string.how_to_text);
    }
}
