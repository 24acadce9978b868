/*
 * Checks the Expression engine directly, without the activity: evaluation results and their
 * formatting, the color index and state left after evaluating, history recording and its limit of
 * ten, which inputs an empty entry rejects, and how long entries are shortened for display.
 */
package elviza.fribeiro.wearcalculator.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {

    private static Expression entered(String input) {
        Expression expression = new Expression();
        expression.setCurrentInput(input);
        return expression;
    }

    @Test
    public void evaluateWorksOutFunctionsPowersAndBracketsAndFormatsTheResult() {
        // Whole results print without decimals and fractions with three places, as 2^(0-1) giving
        // 0.500 and 0-(1/2) giving -0.500.
        String[][] cases = {{"sin(0)+cos(0)", "1"}, {"(1+3)^2/4", "4"}, {"2^(0-1)", "0.500"},
                {"0-(1/2)", "-0.500"}};
        for (String[] entry : cases) {
            Expression expression = entered(entry[0]);
            expression.evaluate();
            assertEquals(entry[0], entry[1], expression.getDisplayText());
            // Color index 1 marks success and 0 failure; state is 0 after either outcome.
            assertEquals(1, expression.getColorIndex());
            assertEquals(0, expression.getState());
            assertEquals(entry[0], expression.getHistoryEntry(0));
        }
    }

    @Test
    public void badEntryTurnsRedAndIsKeptAndSaved() {
        // An unclosed bracket and division by zero both fail, leave the text as typed and still
        // record it.
        for (String bad : new String[] {"(3+", "1/0"}) {
            Expression expression = entered(bad);
            expression.evaluate();
            assertEquals(0, expression.getColorIndex());
            assertEquals(0, expression.getState());
            assertEquals(bad, expression.getDisplayText());
            assertEquals(bad, expression.getHistoryEntry(0));
        }
    }

    @Test
    public void historyKeepsTheNewestTenEntries() {
        Expression expression = new Expression();
        for (int i = 0; i < 12; i++) {
            expression.appendAndRecord("1");
        }
        assertEquals(10, expression.getHistorySize());
        // Twelve appends keep ten entries, and index 0 holds 111, so the earliest entries are the
        // ones dropped.
        assertEquals("111", expression.getHistoryEntry(0));
    }

    @Test
    public void deleteAndLeadingOperatorsLeaveAnEmptyEntryEmpty() {
        Expression expression = new Expression();
        for (String input : new String[] {"<", "/", "*", "^"}) {
            expression.handleInput(input);
        }
        assertEquals("", expression.getDisplayText());
        assertEquals(0, expression.getHistorySize());
        // Only - is accepted as the first character, and an operator may then follow it directly.
        expression.handleInput("-");
        expression.handleInput("*");
        assertEquals("-*", expression.getDisplayText());
    }

    @Test
    public void longEntriesShowDotsAndTheLastSeventyCharacters() {
        StringBuilder input = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            input.append(i % 10);
        }
        // 69 characters show whole; from 70 on, ... is prefixed and only the last 70 remain, so
        // 100 digits show from index 30.
        assertEquals(input.substring(0, 69), entered(input.substring(0, 69)).getDisplayText());
        assertEquals("..." + input.substring(0, 70), entered(input.substring(0, 70)).getDisplayText());
        assertEquals("..." + input.substring(30), entered(input.toString()).getDisplayText());
    }
}
